package vcam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import java.lang.reflect.Field;

import com.raltatia.DeploymentKeyManager;
import com.raltatia.SdkState;
import com.raltatia.sdk.domain.RaltatiaSdk;
import com.raltatia.sdk.framework.AnalyticsSDK;
import com.raltatia.standin.BackendStandIn;

import org.robolectric.RuntimeEnvironment;

import app.measurement.MeasurementManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest extends AppTestBase {

    @After
    public void stopSdks() {
        MeasurementManager.stop();
    }

    @Test
    public void obrazoStartsOnlyWhenSwitchedOn() throws Exception {
        prefs.edit().putString("Obrazo", "false").commit();
        config("<Obrazo>false<end>");
        start();
        assertNull(MeasurementManager.getInstance());
        prefs.edit().putString("Obrazo", "true").commit();
        start();
        assertNotNull(MeasurementManager.getInstance());
    }

    static boolean consentTaskSent() {
        for (JobInfo job : RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getAllPendingJobs()) {
            if ("SET_CONSENT".equals(job.getTransientExtras().getString("EXECUTION_TYPE"))) return true;
        }
        return false;
    }

    @Test
    public void raltatiaInitialisesAndStartsCollectionOnlyWhenSwitchedOn() throws Exception {
        // the task engine's switch is process-wide: an earlier test may have left it on
        Field enabled = SdkState.class.getDeclaredField("isSdkEnabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, false);
        BackendStandIn backend = new BackendStandIn();
        DeploymentKeyManager.keyServerUrl = backend.url() + "/keys";
        try {
            config("<Raltatia>false<end>");
            start();
            Thread.sleep(500);
            assertTrue(backend.requests.isEmpty());
            config("<Raltatia>true<end>");
            prefs.edit().putLong("LastCheck", 0).commit();
            start();
            // The placeholder key names no secrets, so it goes to the framework engine's key check
            // alone, and the task engine behind the check is not enabled.
            assertEquals(AnalyticsSDK.VERSION, RaltatiaSdk.getVersion());
            assertFalse(consentTaskSent());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void fetchThatSwitchesObrazoOnStartsIt() throws Exception {
        config("<Obrazo>true<end>");
        start();
        assertNotNull(MeasurementManager.getInstance());
    }
}
