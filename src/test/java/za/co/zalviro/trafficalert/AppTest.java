/*
 * Base class for the app tests, run under RobolectricTestRunner. Before each test it starts the
 * backend and Directions services and stops them after. They are exposed through standIns, so
 * subclasses can read what the backend recorded or stop it mid-test. setLocation gives the shadow
 * LocationManager a GPS fix.
 */
package za.co.zalviro.trafficalert;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.StandIns;

/** A test of the app under Robolectric, with the backend and Directions stand-ins running. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Replaced before every test, so state recorded by the backend never carries over between
     * tests.
     */
    protected StandIns standIns;

    @Before
    public void startStandIns() throws Exception {
        standIns = StandIns.start();
    }

    @After
    public void stopStandIns() {
        standIns.stop();
    }

    /** The device's GPS gets a fix */
    protected static void setLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow hands the location to the app as a new fix from the GPS provider.
        shadowOf(manager).simulateLocation(location);
    }
}
