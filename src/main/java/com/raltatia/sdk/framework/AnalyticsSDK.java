package com.raltatia.sdk.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * The framework SDK as its host sees it; SDKFactory.getTheSDK() gives it.
 */
public interface AnalyticsSDK {
    String VERSION = "12.0.42";

    void initialize(Context context, String key) throws TUException;

    void setConfig(SDKConfig config) throws TUException;

    boolean registerReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter);

    boolean unRegisterReceiver(Context context, BroadcastReceiver broadcastReceiver);

    String getResettableId(Context context);

    void setStringParameter(String str, Context context);

    void startDataCollection(Context context);

    void stopDataCollection(Context context) throws TUException;

    Boolean isDataCollectionEnabled(Context context);

    String getRunningState(Context context);

    void userConsent(Context context, boolean value);
}
