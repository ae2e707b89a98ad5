package com.obrazo.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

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
     * The cells last known to the telephony service; null without telephony or permission.
     */
    public List<CellInfo> getCellInfo(Context context) {
        TelephonyManager telephonyManager = TrackingHelper.getInstance().checkTelephony(context);
        if (telephonyManager == null) return null;
        try {
            return telephonyManager.getAllCellInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Asks the telephony service for fresh cells (Android Q and later; before that the known
     * cells are handed on at once). The callback may run on another thread.
     */
    public void requestCellInfoUpdate(Context context, CellInfoCallback callback) {
        TelephonyManager telephonyManager = TrackingHelper.getInstance().checkTelephony(context);
        if (telephonyManager == null) return;
        try {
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
        } catch (SecurityException ignore) { }
    }
}
