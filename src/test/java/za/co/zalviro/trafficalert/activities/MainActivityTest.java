/*
 * Checks MainActivity's first start under Robolectric. After setup and idling, the window must
 * show the title, exactly two tabs named Nearby and Routes, a two-page ViewPager and one refresh
 * action item. The activity must also have asked to start the GCM registration service and then
 * the download service. Those services are only queued here, not run.
 */
package za.co.zalviro.trafficalert.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.manuelpeinado.refreshactionitem.RefreshActionItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import za.co.zalviro.trafficalert.AppTest;
import za.co.zalviro.trafficalert.GCMIntentService;
import za.co.zalviro.trafficalert.Host;
import za.co.zalviro.trafficalert.R;
import za.co.zalviro.trafficalert.services.DownloadService;

public class MainActivityTest extends AppTest {

    @Test
    public void firstStartShowsTitleTabsAndRefreshAndStartsRegistrationAndDownload() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets work the activity posted during setup run before the views are inspected.
        Host.idle();
        View decor = activity.getWindow().getDecorView();

        assertTrue(Host.texts(decor).contains("Traffic Alert"));
        assertEquals(Arrays.asList("Nearby", "Routes"), Host.texts(activity.findViewById(R.id.activity_main_tabs)));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.activity_main_viewpager)).getAdapter().getCount());
        assertEquals(1, Host.find(decor, RefreshActionItem.class).size());

        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService hands out started services in the order they were started, so
        // these two asserts also fix the order: registration first, then download.
        assertEquals(GCMIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
