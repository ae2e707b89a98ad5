package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.obrazo.sdk.networking.beans.request.CellInfoMetric;
import com.obrazo.sdk.networking.beans.request.CoverageMetric;
import com.obrazo.sdk.utils.MetricsStore;
import com.obrazo.sdk.utils.SettingsManager;
import com.obrazo.sdk.utils.TrackingHelper;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;

public class CycleTest extends ObrazoTest {

    Location location = new Location(LocationManager.GPS_PROVIDER);

    @Before
    public void setUpDevice() {
        CellInfo cell = CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(4242).setTac(17).setPci(5).setEarfcn(6300)
                        .setMcc("240").setMnc("01").build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).setRsrq(-11).setRssnr(12).build())
                .build();
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setAllCellInfo(Collections.singletonList(cell));
        telephony.setCallbackCellInfos(Collections.singletonList(cell));
        location.setLatitude(55.6);
        location.setLongitude(12.5);
        location.setTime(System.currentTimeMillis());
    }

    private String lastVoiceCall() {
        List<String> bodies = server.received("api/voice-call");
        assertEquals(1, bodies.size());
        return bodies.get(0);
    }

    @Test
    public void cycleWarmsUpLocationStoresUpdatedCellsAndCoverageAndUploadsTheVoiceCallSample() throws Exception {
        grant(PERMISSIONS);
        startAndFinishCycle(location);

        assertEquals(55.6, TrackingHelper.getInstance().getLastLocation().getLatitude(), 0);

        List<CellInfoMetric> cells = MeasurementManager.getInstance().cellInfoStore().getAll();
        assertEquals(1, cells.size());
        CellInfoMetric cell = cells.get(0);
        assertEquals("LTE", cell.cellType);
        assertEquals(4242, cell.cellId);
        assertEquals(17, cell.areaCode);
        assertEquals("240", cell.mcc);
        assertEquals(-95, cell.rsrp);
        assertEquals(12.5, cell.longitude, 0);
        assertEquals(41, cell.stateDuringMeasurement);

        List<CoverageMetric> coverage = MeasurementManager.getInstance().coverageStore().getAll();
        assertFalse(coverage.isEmpty());
        assertTrue(coverage.get(0).cellInfoMetricsJSON.contains("\"cellId\":4242"));
        assertTrue(coverage.get(0).cellInfoMetricsJSON.contains(cell.measurementSequenceId));

        assertTrue(lastVoiceCall().contains("\"stateDuringMeasurement\":41"));
        assertTrue(MeasurementManager.getDatabase().dataMetricDao().getAll().isEmpty());
        assertTrue(MetricsStore.getInstance().getSettingsRefreshTime() > 0);
        assertTrue(MetricsStore.getInstance().getCoverage() > 0);
    }

    @Test
    public void withoutPermissionNoCellsAreReadAndTheSampleRecordsTheRestriction() throws Exception {
        startAndFinishCycle(null);
        assertNull(TrackingHelper.getInstance().getLastLocation());
        assertTrue(MeasurementManager.getInstance().cellInfoStore().getAll().isEmpty());
        assertTrue(MeasurementManager.getInstance().coverageStore().getAll().isEmpty());
        assertTrue(lastVoiceCall().contains("\"stateDuringMeasurement\":500"));
    }

    @Test
    public void withoutSettingsCoverageIsSkippedAndAFailedUploadKeepsTheSample() throws Exception {
        grant(PERMISSIONS);
        server.setStatus(500);
        startAndFinishCycle(location);
        assertNull(SettingsManager.getInstance().getSettings());
        assertEquals(1, MeasurementManager.getInstance().cellInfoStore().getAll().size());
        assertTrue(MeasurementManager.getInstance().coverageStore().getAll().isEmpty());
        List<VoiceCallMetric> kept = MeasurementManager.getDatabase().dataMetricDao().getAll();
        assertEquals(1, kept.size());
        assertFalse(kept.get(0).isSending);
    }

    @Test
    public void duringACallTheSampleRecordsCallNotAllowed() throws Exception {
        grant(PERMISSIONS);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        startAndFinishCycle(location);
        assertTrue(lastVoiceCall().contains("\"stateDuringMeasurement\":501"));
    }
}
