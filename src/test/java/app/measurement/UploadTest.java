package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.measure.DataMetricUploader;
import app.measure.DataUsageUploader;
import app.measure.FileTransferUploader;
import app.measure.GameUploader;
import app.measure.LatencyUploader;
import app.measure.Measurement;
import app.measure.PageLoadUploader;
import app.measure.ThroughputUploader;
import app.measure.VideoMetricUploader;

import com.obrazo.sdk.networking.beans.request.BaseMetric;
import com.obrazo.sdk.networking.beans.request.DataUsageMetric;
import com.obrazo.sdk.networking.beans.request.FileTransferMetric;
import com.obrazo.sdk.networking.beans.request.GameInfoMetric;
import com.obrazo.sdk.networking.beans.request.PageLoadMetric;
import com.obrazo.sdk.networking.beans.request.VideoMetric;
import com.obrazo.sdk.utils.SettingsManager;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

public class UploadTest extends ObrazoTest {

    static final String[] KINDS = {"voice-call", "traceroute", "throughput", "video", "data-usage", "file-transfer", "page-load"};

    /**
     * One stored row per table that the seven plain uploaders read (what the cycle posted before
     * is forgotten); returns those tables.
     */
    private MetricTable<?>[] storeOneRowEach(String endpoint) {
        for (String kind : KINDS) server.received(endpoint + kind).clear();
        MeasurementDatabase db = MeasurementManager.getDatabase();
        MeasurementManager manager = MeasurementManager.getInstance();
        db.dataMetricDao().insert(new VoiceCallMetric());
        db.latencyDao().insert(new TraceRouteMetric());
        db.throughputDao().insert(new PendingThroughputMetric());
        db.videoMetricDao().insert(new VideoMetric());
        manager.dataUsageStore().insert(new DataUsageMetric());
        manager.fileTransferStore().insert(new FileTransferMetric());
        manager.pageLoadStore().insert(new PageLoadMetric());
        return new MetricTable<?>[]{db.dataMetricDao(), db.latencyDao(), db.throughputDao(), db.videoMetricDao(),
                manager.dataUsageStore(), manager.fileTransferStore(), manager.pageLoadStore()};
    }

    private static Measurement[] uploaders() {
        return new Measurement[]{new DataMetricUploader(), new LatencyUploader(), new ThroughputUploader(),
                new VideoMetricUploader(), new DataUsageUploader(), new FileTransferUploader(), new PageLoadUploader()};
    }

    private void runUploaders() throws Exception {
        for (Measurement uploader : uploaders()) {
            onWorker(() -> {
                uploader.upload(context);
                uploader.measure(context);
            });
        }
    }

    @Test
    public void uploadersSendStoredRowsToTheSettingsEndpointAndClearThem() throws Exception {
        server.setSettings("{\"endpoint\":\"v2\"}");
        startAndFinishCycle(null);
        assertEquals("v2", SettingsManager.getInstance().getSettings().endpoint);
        MetricTable<?>[] tables = storeOneRowEach("v2/");
        runUploaders();
        for (int i = 0; i < KINDS.length; i++) {
            assertTrue(KINDS[i], tables[i].getAll().isEmpty());
            List<String> bodies = server.received("v2/" + KINDS[i]);
            assertEquals(KINDS[i], 1, bodies.size());
            assertTrue(bodies.get(0), bodies.get(0).startsWith("[{") && bodies.get(0).contains("\"isSending\":true"));
        }
    }

    @Test
    public void errorStatusLeavesRowsStoredAndUnmarked() throws Exception {
        startAndFinishCycle(null);
        MetricTable<?>[] tables = storeOneRowEach("api/");
        server.setStatus(500);
        runUploaders();
        for (int i = 0; i < KINDS.length; i++) {
            assertEquals(KINDS[i], 1, server.received("api/" + KINDS[i]).size());
            assertUnmarked(tables[i].getAll());
        }
    }

    /** Runs the uploader on its own thread until the server has its post (held while stalled). */
    private Thread startUntilPosted(Measurement uploader, String kind) throws InterruptedException {
        Thread worker = new Thread(() -> {
            uploader.upload(context);
            uploader.measure(context);
        });
        worker.start();
        List<String> received = server.received("api/" + kind);
        waitFor(() -> !received.isEmpty());
        return worker;
    }

    @Test
    public void stalledUploadIsCancelledAfter15Seconds() throws Exception {
        startAndFinishCycle(null);
        MetricTable<?>[] tables = storeOneRowEach("api/");
        server.setStall(true);
        Measurement[] uploaders = uploaders();
        for (int i = 0; i < KINDS.length; i++) {
            Thread worker = startUntilPosted(uploaders[i], KINDS[i]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            worker.join(10000);
            assertFalse(KINDS[i], worker.isAlive());
            assertUnmarked(tables[i].getAll());
        }
    }

    @Test
    public void rowStoredWhileAnUploadIsInFlightIsKeptWhenItSucceeds() throws Exception {
        startAndFinishCycle(null);
        MetricTable<?>[] tables = storeOneRowEach("api/");
        Measurement[] uploaders = uploaders();
        for (int i = 0; i < KINDS.length; i++) {
            server.setStall(true);
            Thread worker = startUntilPosted(uploaders[i], KINDS[i]);
            BaseMetric newer = (BaseMetric) tables[i].getAll().get(0).getClass().getConstructor().newInstance();
            ((MetricTable<BaseMetric>) tables[i]).insert(newer);
            server.setStall(false);
            worker.join(10000);
            List<?> left = tables[i].getAll();
            assertEquals(KINDS[i], 1, left.size());
            assertEquals(KINDS[i], newer.id, ((BaseMetric) left.get(0)).id);
        }
    }

    @Test
    public void gameUploadDeletesOfflineRowsAndResetsOnlineOnes() throws Exception {
        startAndFinishCycle(null);
        store.GameStore games = MeasurementManager.getInstance().gameStore();
        GameInfoMetric online = new GameInfoMetric();
        online.pingsCount = 4;
        online.failedMeasurementsCount = 1;
        GameInfoMetric offline = new GameInfoMetric();
        offline.isOffline = true;
        games.insert(online);
        games.insert(offline);
        onWorker(() -> new GameUploader().measure(context));
        waitFor(() -> games.getAll().size() == 1);
        GameInfoMetric kept = games.getAll().get(0);
        assertEquals(online.id, kept.id);
        assertTrue(kept.isSent);
        assertEquals(0, kept.pingsCount + kept.failedMeasurementsCount);
        String body = server.received("api/game").get(0);
        assertTrue(body, body.contains("\"anonymize\":true") && body.contains("\"pingsCount\":4"));
    }

    @Test
    public void gameUploadWithoutSettingsSendsNothingAndLeavesRowsMarked() throws Exception {
        server.setStatus(500);
        startAndFinishCycle(null);
        server.setStatus(200);
        MeasurementManager.getInstance().gameStore().insert(new GameInfoMetric());
        onWorker(() -> new GameUploader().measure(context));
        assertTrue(server.received("api/game").isEmpty());
        assertTrue(MeasurementManager.getInstance().gameStore().getAll().get(0).isSending);
    }

    static void assertUnmarked(List<? extends Object> rows) throws Exception {
        waitFor(() -> rows.size() == 1);
        assertEquals(1, rows.size());
        assertFalse(((BaseMetric) rows.get(0)).isSending);
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(10);
    }
}
