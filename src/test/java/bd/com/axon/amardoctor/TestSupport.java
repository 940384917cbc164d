/*
 * Static helpers shared by the activity tests. One waits by pumping the main looper until a
 * condition holds or 20 seconds pass. One writes the login fields into the app's shared
 * preferences. One grants location permissions and sets a last known position on the network and
 * GPS providers.
 */
package bd.com.axon.amardoctor;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: waiting on background work, a verified user, a position. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds: AsyncTasks post their results to it. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 20000 ms; once it passes, the wait fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling before each check runs whatever background work has posted by now, so a
            // result posted between passes is seen on the next loop.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The 25 ms pause gives background threads time to finish before the looper is
                // pumped again.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stores what a passed verification (J41) stores, for the given person id. */
    public static void verified(String userId) {
        // commit() writes synchronously, so an activity built right after this call already sees
        // these values; apply() would write them asynchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE)
                .edit().putString("password", "1234").putString("userName", "Test User")
                .putString("userId", userId).putString("userPhone", "01700000000").commit();
    }

    /** Sets the platform's position, which the location stand-in reads. */
    public static void setLocation(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // Setting both the wall-clock time and the elapsed-realtime stamp gives the fix a current
        // age in either clock.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Without these grants, code that checks location permission would not read the position
        // set below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The same fix is stored for both providers, so the position is found whichever provider
        // is queried.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }
}
