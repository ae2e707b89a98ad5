package com.obrazo.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import java.util.List;

/**
 * Reads the cells the device sees, at once or through a fresh update.
 */
public class CellInfoProvider {

    public interface CellInfoCallback {
        void onCellInfo(List<CellInfo> cellInfo);
    }

    private static volatile CellInfoProvider instance;

    public static CellInfoProvider getInstance() {
        if (instance == null) {
            synchronized (CellInfoProvider.class) {
                if (instance == null) {
                    instance = new CellInfoProvider();
                }
            }
        }
        return instance;
    }

    /**
     * The cells last known to the telephony service; null without telephony or fine location
     * permission, which the service asks for.
     */
    public List<CellInfo> getCellInfo(Context context) {
        TelephonyManager telephonyManager = TrackingHelper.getInstance().checkTelephony(context);
        if (telephonyManager == null || !permitted(context)) return null;
        return telephonyManager.getAllCellInfo();
    }

    /**
     * Asks the telephony service for fresh cells (Android Q and later; before that the known
     * cells are handed on at once). The callback may run on another thread.
     */
    public void requestCellInfoUpdate(Context context, CellInfoCallback callback) {
        TelephonyManager telephonyManager = TrackingHelper.getInstance().checkTelephony(context);
        if (telephonyManager == null || !permitted(context)) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            telephonyManager.requestCellInfoUpdate(Runnable::run, new TelephonyManager.CellInfoCallback() {
                @Override
                public void onCellInfo(List<CellInfo> cellInfo) {
                    callback.onCellInfo(cellInfo);
                }
            });
        } else {
            callback.onCellInfo(telephonyManager.getAllCellInfo());
        }
    }

    private static boolean permitted(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
