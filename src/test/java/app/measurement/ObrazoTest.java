package app.measurement;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import api.ApiClient;
import api.CollectionServer;

import com.obrazo.sdk.utils.CellInfoProvider;
import com.obrazo.sdk.utils.MetricsStore;
import com.obrazo.sdk.utils.SettingsManager;
import com.obrazo.sdk.utils.TrackingHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared set-up: a collection stand-in the SDK talks to, fresh SDK singletons per test, and a way
 * to let the manager's cycle finish while this (main) thread runs the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ObrazoTest {

    static final String SHORT_COVERAGE = "{\"foregroundCoverageSamplingInterval\":100,\"foregroundCoverageTimeout\":1,"
            + "\"backgroundCoverageSamplingInterval\":100,\"backgroundCoverageTimeout\":1,\"anonymize\":true,\"cellInfoUpdateEnabled\":true}";
    static final String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_PHONE_STATE};

    Context context = RuntimeEnvironment.getApplication();
    CollectionServer server;

    @Before
    public void setUpServer() throws Exception {
        for (Class<?> type : new Class<?>[]{MetricsStore.class, SettingsManager.class, TrackingHelper.class, CellInfoProvider.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = new CollectionServer();
        server.setSettings(SHORT_COVERAGE);
        ApiClient.setBaseUrl(server.url());
    }

    @After
    public void tearDown() {
        MeasurementManager.stop();
        server.stop();
    }

    void grant(String... permissions) {
        shadowOf((Application) context).grantPermissions(permissions);
    }

    /**
     * Starts the manager and returns once its first cycle is over. A given location answers the
     * warm-up; without one the warm-up's 15 s timeout is let run out.
     */
    void startAndFinishCycle(Location location) throws Exception {
        MeasurementManager.start(context);
        Field field = MeasurementManager.class.getDeclaredField("executor");
        field.setAccessible(true);
        Future<?> cycleDone = ((ExecutorService) field.get(MeasurementManager.getInstance())).submit(() -> { });
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean warmedUp = false;
        long end = System.currentTimeMillis() + 30000;
        while (!cycleDone.isDone()) {
            assertTrue("cycle did not finish", System.currentTimeMillis() < end);
            if (location != null) {
                shadowOf(locationManager).simulateLocation(location);
            } else if (!warmedUp && looper.getNextScheduledTaskTime().toMillis() > 0) {
                looper.idleFor(Duration.ofSeconds(15));
                warmedUp = true;
            }
            looper.idle();
            Thread.sleep(10);
        }
    }

    /**
     * Runs the job on a worker thread, as the cycle does, while this thread runs the main looper.
     */
    static void onWorker(Runnable job) throws Exception {
        Thread worker = new Thread(job);
        worker.start();
        long end = System.currentTimeMillis() + 20000;
        while (worker.isAlive()) {
            assertTrue("job did not finish", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
    }
}
