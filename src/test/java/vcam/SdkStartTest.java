package vcam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.measurement.MeasurementManager;

import static org.junit.Assert.assertNotNull;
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

    @Test
    public void fetchThatSwitchesObrazoOnStartsIt() throws Exception {
        config("<Obrazo>true<end>");
        start();
        assertNotNull(MeasurementManager.getInstance());
    }
}
