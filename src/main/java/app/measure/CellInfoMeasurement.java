/*
 * Reads the device's visible cells and stores one CellInfoMetric per cell through the measurement
 * manager's cell info store. On API levels above Q with settings that enable updates, the cells
 * arrive through requestCellInfoUpdate's callback. Otherwise they are read directly, with one
 * telephony refresh and a re-read when the first read is empty. Both paths end in sendCellInfo,
 * and every exception or OutOfMemoryError is swallowed.
 */
package app.measure;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.CellInfo;

import androidx.core.app.ActivityCompat;

import app.measurement.MeasurementManager;

import com.obrazo.sdk.networking.beans.request.BaseMetric;
import com.obrazo.sdk.networking.beans.request.CellInfoMetric;
import com.obrazo.sdk.networking.beans.response.Settings;
import com.obrazo.sdk.utils.CellInfoProvider;
import com.obrazo.sdk.utils.SettingsManager;
import com.obrazo.sdk.utils.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

public class CellInfoMeasurement extends Measurement {

    public String sequenceId;

    @Override
    public void measure(Context context) {
        super.measure(context);
        try {
            List<CellInfo> cellInfoList = null;
            // Missing telephony or a missing coarse location permission ends the run with nothing
            // stored.
            if (TrackingHelper.getInstance().checkTelephony(context) == null) return;
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                return;
            }

            Settings settings = SettingsManager.getInstance().getSettings();
            // A null settings object takes the direct-read path.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && settings != null && settings.cellInfoUpdateEnabled()) {
                CellInfoProvider.getInstance().requestCellInfoUpdate(context, cellInfoList1 -> {
                    sendCellInfo(context, cellInfoList1);
                });
            } else {
                cellInfoList = CellInfoProvider.getInstance().getCellInfo(context);
                if (cellInfoList == null || cellInfoList.size() == 0) {
                    // If the re-read is still empty, sendCellInfo drops the list.
                    if (TrackingHelper.getInstance().refreshTelephony(context) == null) return;
                    cellInfoList = CellInfoProvider.getInstance().getCellInfo(context);
                }
                sendCellInfo(context, cellInfoList);
            }
        } catch (OutOfMemoryError | Exception ignore) { }
    }

    private void sendCellInfo(Context context, List<CellInfo> cellInfo) {
        try {
            if (cellInfo == null || cellInfo.size() == 0) {
                return;
            }

            BaseMetric baseMetric = new BaseMetric();
            // One base metric per batch is copied into each cell's metric, so every cell in a
            // batch shares those base fields.
            Measurement.fillMetric(context, baseMetric);
            List<CellInfoMetric> cellInfoMetricList = new ArrayList<>();
            for (CellInfo info : cellInfo) {
                CellInfoMetric cellInfoMetric = new CellInfoMetric();
                cellInfoMetric.fill(info);
                cellInfoMetric.fill(baseMetric);
                cellInfoMetric.measurementSequenceId = sequenceId;

                // Primary outranks secondary, which outranks triggerFlag: with secondary and
                // trigger both set the state is 42, and with only triggerFlag it is 43. With no
                // flag set, the state keeps the metric's default.
                if (triggerFlag || secondaryTriggerFlag || primaryTriggerFlag) {
                    int state;
                    if (primaryTriggerFlag) {
                        state = 41;
                    } else if (secondaryTriggerFlag) {
                        state = 42;
                    } else {
                        state = 43;
                    }
                    cellInfoMetric.stateDuringMeasurement = state;
                }

                cellInfoMetricList.add(cellInfoMetric);
            }

            if (MeasurementManager.getInstance() == null) return;
            MeasurementManager.getInstance().cellInfoStore().insert(cellInfoMetricList);

        } catch (OutOfMemoryError | Exception ignore) { }
    }
}
