/*
 * Prints the app's first screen for a person to look at; it is run by hand rather than as a check.
 * It gives the device a GPS fix in Sandton, builds MainActivity and runs the services it started,
 * so registration and the first download have finished. It then prints the tab titles and the rows
 * of both lists and tries to draw the window into target/start.png. Native graphics mode is
 * selected so drawing into a Bitmap produces real pixels.
 */
package za.co.zalviro.trafficalert;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import za.co.zalviro.trafficalert.activities.MainActivity;

/**
 * The app's start under Robolectric, its host (mvn test -Pstart; not part of the tests): the launcher
 * starts MainActivity on a device in Sandton, the services it starts run, and the screen is printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() {
        // Set before the activity is built so a fix is already there when MainActivity starts.
        setLocation(-26.1076, 28.0567);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The lists are read only after the started services have run and the looper has settled,
        // so they show downloaded data.
        Host.runStartedServices();

        System.out.println("Traffic Alert, tabs: " + Host.texts(activity.findViewById(R.id.activity_main_tabs)));
        System.out.println("Nearby:");
        for (String row : Host.rows(activity.findViewById(R.id.fragment_list_accidents_listview))) {
            System.out.println("  " + row);
        }
        System.out.println("Routes:");
        for (String row : Host.rows(activity.findViewById(R.id.fragment_route_list_listView))) {
            System.out.println("  " + row);
        }

        View window = activity.getWindow().getDecorView();
        // Any Throwable is caught so a failed picture is reported without failing the run; for
        // example, a window of zero width makes createBitmap throw.
        try (OutputStream png = new FileOutputStream("target/start.png")) {
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            System.out.println("Window: target/start.png");
        } catch (Throwable e) {
            System.out.println("No picture of the window: " + e);
        }
    }
}
