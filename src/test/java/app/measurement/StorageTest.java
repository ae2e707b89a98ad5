package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obrazo.sdk.utils.MetricsStore;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StorageTest extends ObrazoTest {

    @Test
    public void startedManagerStoresMetricsReadBackUnderBothNames() throws Exception {
        assertNull(MeasurementManager.getInstance());
        assertNull(MeasurementManager.getDatabase());
        VoiceCallMetric discarded = new VoiceCallMetric();
        discarded.save();
        startAndFinishCycle(null);
        assertTrue(MeasurementManager.getDatabase().dataMetricDao().getAll().isEmpty());

        VoiceCallMetric voiceCall = new VoiceCallMetric();
        voiceCall.callStartTime = 7;
        voiceCall.save();
        TraceRouteMetric traceRoute = new TraceRouteMetric();
        traceRoute.numberOfHops = 12;
        traceRoute.save();

        List<VoiceCallMetric> voiceCalls = MeasurementManager.getDatabase().dataMetricDao().getAll();
        assertEquals(Arrays.asList(voiceCall), voiceCalls);
        assertEquals(voiceCalls, MeasurementManager.getInstance().voiceCallMetricDao().getAll());
        assertEquals(12, MeasurementManager.getDatabase().latencyDao().getAll().get(0).getNumberOfHops());
        assertEquals(1, MeasurementManager.getInstance().traceRouteMetricDao().getAll().size());

        voiceCalls.get(0).isSending(true);
        MeasurementManager.getDatabase().dataMetricDao().update(voiceCalls);
        assertTrue(MeasurementManager.getInstance().voiceCallMetricDao().getAll().get(0).isSending);
        MeasurementManager.getDatabase().dataMetricDao().deleteAll();
        assertTrue(MeasurementManager.getInstance().voiceCallMetricDao().getAll().isEmpty());
    }

    @Test
    public void metricsStoreKeepsOneRow() throws Exception {
        startAndFinishCycle(null);
        MetricsStore metricsStore = MetricsStore.getInstance();
        assertTrue(metricsStore.getBackgroundLaunchTime() > 0 || metricsStore.getForegroundLaunchTime() > 0);
        metricsStore.setGame(5);
        metricsStore.setPageLoad2(6);
        List<Timestamps> rows = MeasurementManager.getDatabase().timestampsDao().getAll();
        assertEquals(1, rows.size());
        assertEquals(5, rows.get(0).game);
        assertEquals(6, rows.get(0).pageLoad2);
    }
}
