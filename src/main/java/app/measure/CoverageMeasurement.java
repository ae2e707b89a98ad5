/*
 * Samples visible cells repeatedly over a time window and stores each sample as a CoverageMetric
 * whose cells, with location, time, sequence ID and state, are serialized to JSON by Gson. Each
 * pass sleeps for the sampling interval, asks for an asynchronous cell update at most every 5 s,
 * and also reads cells directly. Direct reads store every cell on each pass, while update results
 * go through sendCoverage, which stores a cell only if no equal one is already in seenCells. The
 * loop stops after the timeout. It returns early on a failed telephony or permission check, an
 * empty cell read or a null manager.
 */
package app.measure;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.CellInfo;

import androidx.core.app.ActivityCompat;

import app.measurement.MeasurementManager;

import com.obrazo.sdk.networking.beans.request.CellInfoMetric;
import com.obrazo.sdk.networking.beans.request.CoverageMetric;
import com.obrazo.sdk.networking.beans.response.Settings;
import com.obrazo.sdk.utils.CellInfoProvider;
import com.obrazo.sdk.utils.MeasurementStateUtils;
import com.obrazo.sdk.utils.SettingsManager;
import com.obrazo.sdk.utils.TrackingHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CoverageMeasurement extends Measurement {

    /**
     * Holds the cells stored by sendCoverage during the current run, matched by CellInfo equals
     * and hashCode; direct reads in the loop neither check nor add to it.
     */
    Set<CellInfo> seenCells = new HashSet<>();
    public String sequenceId;

    @Override
    public void measure(Context context) {
        super.measure(context);
        seenCells.clear();
        try {
            Settings settings = SettingsManager.getInstance().getSettings();
            if (settings == null) return;
            boolean active = true;
            int coverageSamplingInterval = 100;
            int coverageTimeout = 60;

            // Both values for the current mode must be non-null to override the defaults. If
            // either is missing, both defaults of 100 ms and 60 s stay; for example, a foreground
            // interval with no foreground timeout is ignored.
            if (isForeground && settings.foregroundCoverageSamplingInterval != null && settings.foregroundCoverageTimeout != null) {
                coverageSamplingInterval = settings.foregroundCoverageSamplingInterval;
                coverageTimeout = settings.foregroundCoverageTimeout;
            } else if (!isForeground && settings.backgroundCoverageSamplingInterval != null && settings.backgroundCoverageTimeout != null) {
                coverageSamplingInterval = settings.backgroundCoverageSamplingInterval;
                coverageTimeout = settings.backgroundCoverageTimeout;
            }

            long startTime = System.currentTimeMillis();
            long lastSentTime = 0;

            while (active) {
                long currentTime = System.currentTimeMillis();
                // The timeout is in seconds and the interval in milliseconds. The pass that
                // notices the timeout still runs to its end: with a 60 s timeout, a pass starting
                // at 60.05 s still samples and stores.
                if ((currentTime - startTime) > coverageTimeout * 1000) {
                    active = false;
                }

                Thread.sleep(coverageSamplingInterval);

                // Request a cell info update at most every 5 seconds
                if ((currentTime - lastSentTime) > 5000) {
                    CellInfoProvider.getInstance().requestCellInfoUpdate(context, cellInfoList -> {
                        sendCoverage(context, cellInfoList);
                    });
                    // The time is taken after the request, so the 5 s gap counts from when the
                    // request was made rather than from the start of the pass.
                    lastSentTime = System.currentTimeMillis();
                }

                // These checks run on every pass, so losing telephony or the permission mid-run
                // ends the whole run.
                if (TrackingHelper.getInstance().checkTelephony(context) == null) return;
                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                List<CellInfo> cellInfoList = CellInfoProvider.getInstance().getCellInfo(context);
                if (cellInfoList == null || cellInfoList.size() == 0) {
                    if (TrackingHelper.getInstance().refreshTelephony(context) == null) return;

                    cellInfoList = CellInfoProvider.getInstance().getCellInfo(context);
                }

                // A list that is still empty after the refresh ends the run, not just this pass.
                if (cellInfoList == null || cellInfoList.size() == 0) return;
                CoverageMetric coverageMetric = new CoverageMetric();
                Measurement.fillMetric(context, coverageMetric);

                List<CellInfoMetric> cellInfoMetricList = new ArrayList<>();
                for (CellInfo info : cellInfoList) {
                    CellInfoMetric cellInfoMetric = new CellInfoMetric();
                    cellInfoMetric.fill(info);
                    cellInfoMetric.fill(coverageMetric);

                    // The last location is fetched again for each cell. locationAge is whole
                    // seconds since the fix, so a fix taken 12,500 ms ago gives 12.
                    Location location = TrackingHelper.getInstance().getLastLocation();
                    if (location != null) {
                        cellInfoMetric.latitude(location.getLatitude());
                        cellInfoMetric.longitude(location.getLongitude());
                        cellInfoMetric.gpsAccuracy(location.getAccuracy());
                        cellInfoMetric.altitude(location.getAltitude());
                        cellInfoMetric.locationSpeed(location.getSpeed());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            cellInfoMetric.locationSpeedAccuracy(location.getSpeedAccuracyMetersPerSecond());
                        }
                        cellInfoMetric.locationAge((int) ((System.currentTimeMillis() - location.getTime()) / 1000L));
                    }
                    cellInfoMetric.dateTimeOfMeasurement(String.valueOf(System.currentTimeMillis() / 1000L));
                    cellInfoMetric.measurementSequenceId = sequenceId;
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                    cellInfoMetric.stateDuringMeasurement = MeasurementStateUtils.getState(isForeground, stateSource, powerManager,
                            stateFlag, triggerFlag, secondaryTriggerFlag, primaryTriggerFlag, stateDetail);

                    cellInfoMetricList.add(cellInfoMetric);
                }

                if (cellInfoMetricList.isEmpty()) return;

                Gson gson = new Gson();
                // Each pass stores one row that holds all its cells as a single JSON string.
                coverageMetric.cellInfoMetricsJSON = gson.toJson(cellInfoMetricList);
                if (MeasurementManager.getInstance() == null) return;
                MeasurementManager.getInstance().coverageStore().insert(coverageMetric);
            }
        } catch (OutOfMemoryError | Exception ignore) { }

        // This is reached only when the loop ends by timeout or an exception. The early returns
        // inside the loop skip it and rely on the clear at the start of the next run.
        seenCells.clear();
    }

    /**
     * Handles the cells delivered by requestCellInfoUpdate. It builds metrics the same way as the
     * loop, but only for cells not yet stored in this run; if every cell has been seen, nothing is
     * stored.
     */
    private void sendCoverage(Context context, List<CellInfo> cellInfo) {
        if (cellInfo == null || cellInfo.size() == 0) return;
        CoverageMetric coverageMetric = new CoverageMetric();
        Measurement.fillMetric(context, coverageMetric);

        List<CellInfoMetric> cellInfoMetricList = new ArrayList<>();
        for (CellInfo info : cellInfo) {
            // Skip cells already reported during this measurement
            if (!seenCells.contains(info)) {
                CellInfoMetric cellInfoMetric = new CellInfoMetric();
                cellInfoMetric.fill(info);
                cellInfoMetric.fill(coverageMetric);

                Location location = TrackingHelper.getInstance().getLastLocation();
                if (location != null) {
                    cellInfoMetric.latitude(location.getLatitude());
                    cellInfoMetric.longitude(location.getLongitude());
                    cellInfoMetric.gpsAccuracy(location.getAccuracy());
                    cellInfoMetric.altitude(location.getAltitude());
                    cellInfoMetric.locationSpeed(location.getSpeed());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        cellInfoMetric.locationSpeedAccuracy(location.getSpeedAccuracyMetersPerSecond());
                    }
                    cellInfoMetric.locationAge((int) ((System.currentTimeMillis() - location.getTime()) / 1000L));
                }
                cellInfoMetric.dateTimeOfMeasurement(String.valueOf(System.currentTimeMillis() / 1000L));
                cellInfoMetric.measurementSequenceId = sequenceId;
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                cellInfoMetric.stateDuringMeasurement = MeasurementStateUtils.getState(isForeground, stateSource, powerManager,
                        stateFlag, triggerFlag, secondaryTriggerFlag, primaryTriggerFlag, stateDetail);

                cellInfoMetricList.add(cellInfoMetric);
                // The cell is marked as seen before the insert, so a later update skips it even
                // when the insert below is skipped for a null manager.
                seenCells.add(info);
            }
        }

        if (cellInfoMetricList.isEmpty()) return;
        Gson gson = new Gson();

        coverageMetric.cellInfoMetricsJSON = gson.toJson(cellInfoMetricList);
        // As in the sampling loop, nothing is stored when the manager is null.
        MeasurementManager manager = MeasurementManager.getInstance();
        if (manager == null) return;
        manager.coverageStore().insert(coverageMetric);
    }
}
