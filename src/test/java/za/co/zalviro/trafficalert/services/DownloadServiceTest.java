package za.co.zalviro.trafficalert.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.manuelpeinado.refreshactionitem.RefreshActionItem;

import org.joda.time.format.DateTimeFormat;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import za.co.zalviro.trafficalert.AppTest;
import za.co.zalviro.trafficalert.Host;
import za.co.zalviro.trafficalert.R;
import za.co.zalviro.trafficalert.TrafficApplication;
import za.co.zalviro.trafficalert.activities.MainActivity;
import za.co.zalviro.trafficalert.providers.AccidentContentProvider;
import za.co.zalviro.trafficalert.providers.RoutesContentProvider;

public class DownloadServiceTest extends AppTest {
    private static final String TRUCK = "Truck overturned on the M1 North at Grayston Drive";
    private static final String CAR_FIRE = "Car fire on the N12 at Soweto";

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.runStartedServices();
        return activity;
    }

    private static List<String> nearby(MainActivity activity) {
        return Host.rows(activity.findViewById(R.id.fragment_list_accidents_listview));
    }

    private static int storedAccidents() {
        return stored(AccidentContentProvider.getContentURI());
    }

    private static int stored(Uri uri) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static RefreshActionItem refreshItem(MainActivity activity) {
        return Host.find(activity.getWindow().getDecorView(), RefreshActionItem.class).get(0);
    }

    private static ProgressBar progress(MainActivity activity) {
        return Host.find(refreshItem(activity), ProgressBar.class).get(0);
    }

    @Test
    public void downloadStoresAccidentsAndNearbyListsThemNearestFirst() {
        setLocation(-26.1076, 28.0567); // Sandton
        MainActivity activity = start();

        assertEquals(5, storedAccidents());
        Host.waitFor(() -> nearby(activity).size() == 5);
        List<String> rows = nearby(activity);
        long truckTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss Z").parseDateTime("2013-08-01 07:45:00 +0200").getMillis();
        assertEquals(TRUCK + " | 0.81 Km | " + DateUtils.getRelativeTimeSpanString(truckTime), rows.get(0));
        List<String> distances = new ArrayList<>();
        for (String row : rows) {
            distances.add(row.split(" \\| ")[1]);
        }
        assertEquals(Arrays.asList("0.81 Km", "9.34 Km", "11.18 Km", "18.76 Km", "26.60 Km"), distances);
    }

    @Test
    public void newLocationReordersNearbyList() {
        setLocation(-26.1076, 28.0567);
        MainActivity activity = start();
        Host.waitFor(() -> nearby(activity).size() == 5 && nearby(activity).get(0).startsWith(TRUCK));

        setLocation(-26.2485, 27.8540); // Soweto
        Host.waitFor(() -> nearby(activity).get(0).startsWith(CAR_FIRE + " | 2.19 Km"));
    }

    @Test
    public void firstFixAfterConnectFillsNearbyList() {
        MainActivity activity = start();
        assertEquals(5, storedAccidents());
        assertEquals(0, nearby(activity).size());

        setLocation(-26.1076, 28.0567);
        Host.waitFor(() -> nearby(activity).size() == 5);
        assertTrue(nearby(activity).get(0).startsWith(TRUCK + " | 0.81 Km"));
    }

    @Test
    public void refreshDownloadsAgainShowingProgressUntilTheServiceAnswers() {
        MainActivity activity = start();
        assertEquals(View.GONE, progress(activity).getVisibility());
        RuntimeEnvironment.getApplication().getContentResolver().delete(AccidentContentProvider.getContentURI(), null, null);

        Host.find(refreshItem(activity), ImageButton.class).get(0).performClick();
        assertEquals(View.VISIBLE, progress(activity).getVisibility());
        assertEquals(DownloadService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName());

        Host.runStartedServices();
        assertEquals(5, storedAccidents());
        Host.waitFor(() -> progress(activity).getVisibility() == View.GONE);
    }

    @Test
    public void backendDownKeepsTheAccidentsAndRoutesItHad() {
        setLocation(-26.1076, 28.0567);
        MainActivity activity = start();
        standIns.backend.addRoute(TrafficApplication.gcmRegId, "Sandton", "Soweto", "p");
        activity.startDownload();
        Host.runStartedServices();
        assertEquals(1, stored(RoutesContentProvider.getContentURI()));
        standIns.stop();

        activity.startDownload();
        Host.runStartedServices();
        assertEquals(5, storedAccidents());
        assertEquals(1, stored(RoutesContentProvider.getContentURI()));
        Host.waitFor(() -> progress(activity).getVisibility() == View.GONE && nearby(activity).size() == 5);
    }
}
