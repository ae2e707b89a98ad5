package com.raltatia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;

import com.raltatia.sdk.framework.SdkState;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the Wi-Fi scan results ("android.net.wifi.SCAN_RESULTS") and stores them as Wi-Fi
 * visibility rows, with the current connection and location.
 */
public final class Logger extends BroadcastReceiver {
    public final long registeredAt;

    public Logger(long registeredAt) {
        this.registeredAt = registeredAt;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            List<ScanResult> scanResults = TUWifiManager.getInstance(context).getScanResults();
            if (scanResults == null || scanResults.isEmpty()) {
                return;
            }
            final Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("tusdk_41", new ArrayList<>(scanResults));
            bundle.putLong("tusdk_43", TUUtilityFunctions.millisToSeconds(System.currentTimeMillis()));
            bundle.putString("tusdk_42", LocationController.getConfigString());
            bundle.putInt("tusdk_39", SdkState.state);
            bundle.putInt("tusdk_40", LocationController.getLocationMode());
            InsertDataHelper.executeDBOperationOnSingleThread(new Runnable() {
                @Override
                public void run() {
                    InsertDataHelper.insertWifiScans(bundle);
                }
            });
        } catch (Exception e) {
            ErrorLogger.logErrorThrowable("TUWifiScan", "Error storing Wi-Fi scan results.", e);
        }
    }
}
