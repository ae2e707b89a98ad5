package app.measurement;

import android.app.ActivityManager;
import android.content.Context;

import app.measure.BlockingMeasurement;
import app.measure.CellInfoMeasurement;
import app.measure.CoverageMeasurement;
import app.measure.DataMetricUploader;
import app.measure.DataUsageUploader;
import app.measure.FileTransferUploader;
import app.measure.GameUploader;
import app.measure.LatencyUploader;
import app.measure.LocationFetcher;
import app.measure.Measurement;
import app.measure.PageLoadUploader;
import app.measure.ThroughputUploader;
import app.measure.VideoMetricUploader;

import com.obrazo.sdk.utils.MetricsStore;
import com.obrazo.sdk.utils.SettingsManager;

import dao.DataMetricDao;
import dao.LatencyDao;
import store.CellInfoStore;
import store.CoverageStore;
import store.DataUsageStore;
import store.FileTransferStore;
import store.GameStore;
import store.PageLoadStore;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's hub. start opens the database and runs the measurement cycle on its own thread, now
 * and then every CYCLE_INTERVAL; getInstance and getDatabase are null while it is not started.
 */
public class MeasurementManager {

    static final long CYCLE_INTERVAL = TimeUnit.MINUTES.toMillis(15);
    static final long SETTINGS_REFRESH_INTERVAL = TimeUnit.HOURS.toMillis(6);

    private static volatile MeasurementManager instance;
    private static volatile MeasurementDatabase database;

    private final Context context;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final CellInfoStore cellInfoStore;
    private final CoverageStore coverageStore;
    private final DataUsageStore dataUsageStore;
    private final FileTransferStore fileTransferStore;
    private final GameStore gameStore;
    private final PageLoadStore pageLoadStore;
    private int runs;

    private MeasurementManager(Context context, MeasurementDatabase db) {
        this.context = context;
        cellInfoStore = new CellInfoStore(db);
        coverageStore = new CoverageStore(db);
        dataUsageStore = new DataUsageStore(db);
        fileTransferStore = new FileTransferStore(db);
        gameStore = new GameStore(db);
        pageLoadStore = new PageLoadStore(db);
    }

    public static MeasurementManager getInstance() {
        return instance;
    }

    public static MeasurementDatabase getDatabase() {
        return database;
    }

    /**
     * Starts the SDK once; later calls do nothing until stop. Safe to call from the main thread.
     */
    public static synchronized void start(Context context) {
        if (instance != null) return;
        Context appContext = context.getApplicationContext();
        database = new MeasurementDatabase(appContext);
        instance = new MeasurementManager(appContext, database);
        instance.executor.scheduleWithFixedDelay(instance::runCycle, 0, CYCLE_INTERVAL, TimeUnit.MILLISECONDS);
    }

    public static synchronized void stop() {
        if (instance == null) return;
        instance.executor.shutdownNow();
        instance = null;
        database.close();
        database = null;
    }

    public CellInfoStore cellInfoStore() {
        return cellInfoStore;
    }

    public CoverageStore coverageStore() {
        return coverageStore;
    }

    public DataUsageStore dataUsageStore() {
        return dataUsageStore;
    }

    public FileTransferStore fileTransferStore() {
        return fileTransferStore;
    }

    public GameStore gameStore() {
        return gameStore;
    }

    public PageLoadStore pageLoadStore() {
        return pageLoadStore;
    }

    public DataMetricDao voiceCallMetricDao() {
        return database.dataMetricDao();
    }

    public LatencyDao traceRouteMetricDao() {
        return database.latencyDao();
    }

    /**
     * One cycle: settings when due, location warm-up, cell snapshot, coverage, the voice-call state
     * sample, then every upload. Each run gets fresh objects, as their latches are one-shot.
     */
    private void runCycle() {
        try {
            MetricsStore metricsStore = MetricsStore.getInstance();
            long now = System.currentTimeMillis();
            boolean foreground = isForeground();
            if (foreground) {
                metricsStore.setForegroundLaunchTime(now);
            } else {
                metricsStore.setBackgroundLaunchTime(now);
            }

            SettingsManager settingsManager = SettingsManager.getInstance();
            if (settingsManager.getSettings() == null || now - metricsStore.getSettingsRefreshTime() > SETTINGS_REFRESH_INTERVAL) {
                if (settingsManager.refresh()) metricsStore.setSettingsRefreshTime(now);
            }

            String sequenceId = UUID.randomUUID().toString();
            run(new LocationFetcher(), foreground);

            CellInfoMeasurement cellInfoMeasurement = new CellInfoMeasurement();
            cellInfoMeasurement.sequenceId = sequenceId;
            run(cellInfoMeasurement, foreground);

            CoverageMeasurement coverageMeasurement = new CoverageMeasurement();
            coverageMeasurement.sequenceId = sequenceId;
            run(coverageMeasurement, foreground);
            metricsStore.setCoverage(System.currentTimeMillis());

            BlockingMeasurement blockingMeasurement = new BlockingMeasurement();
            blockingMeasurement.sequenceId = sequenceId.hashCode();
            blockingMeasurement.sampleIndex = runs;
            run(blockingMeasurement, foreground);

            Measurement[] uploaders = {new DataMetricUploader(), new LatencyUploader(), new ThroughputUploader(),
                    new VideoMetricUploader(), new DataUsageUploader(), new FileTransferUploader(),
                    new PageLoadUploader(), new GameUploader()};
            for (Measurement uploader : uploaders) {
                run(uploader, foreground);
                uploader.upload(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        runs++;
    }

    /**
     * The run that start begins is the primary trigger.
     */
    private void run(Measurement measurement, boolean foreground) {
        measurement.isForeground = foreground;
        measurement.primaryTriggerFlag = runs == 0;
        measurement.measure(context);
    }

    private static boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
