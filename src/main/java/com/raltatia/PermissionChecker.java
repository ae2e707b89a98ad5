package com.raltatia;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.raltatia.sdk.framework.SdkState;

/**
 * The host app's process importance (ProcessImportance values, kept by the activity lifecycle
 * callbacks) and the permission states the location and telephony readers check.
 */
public final class PermissionChecker {
    public static volatile int processImportance = ProcessImportance.UNKNOWN.getValue();
    public static PermissionChecker instance;
    public static boolean isAndroid12Plus = Build.VERSION.SDK_INT >= 31;
    public static volatile boolean enteredForeground;
    public static volatile boolean resumePending;
    public Context context;

    public static void initialize(Context context) {
        PermissionChecker checker = new PermissionChecker();
        checker.context = context.getApplicationContext();
        instance = checker;
    }

    public static boolean isInForeground() {
        return processImportance == ProcessImportance.FOREGROUND.getValue();
    }

    public static boolean isAppStateActive(int state) {
        return state == ProcessImportance.FOREGROUND.getValue();
    }

    public static void setForegroundFlags(boolean entered, boolean pending) {
        enteredForeground = entered;
        resumePending = pending;
    }

    public static boolean hasPhonePermission(Context context) {
        return TUUtilityFunctions.hasReadPhoneStatePermission(context);
    }

    /**
     * From API 23 location is a runtime permission the user must grant.
     */
    public static boolean isLocationPermissionRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * From API 29 an app in the background needs the background location permission.
     */
    public static boolean isBackgroundLocationRestricted(PermissionChecker checker) {
        return checker != null && Build.VERSION.SDK_INT >= 29 && !isInForeground()
                && !TUUtilityFunctions.hasBackgroundLocationPermissionCached(checker.context);
    }

    /**
     * From Android 12 the user may grant approximate location only; fine location is then
     * missing.
     */
    public static boolean isRestricted(boolean android12Plus) {
        return android12Plus && instance != null
                && !TUUtilityFunctions.hasPermissionGranted(instance.context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static void registerCallbacks(Context context, Application.ActivityLifecycleCallbacks callbacks) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(callbacks);
        SdkState.callbacksRegistered = true;
    }

    public static void unregisterCallbacks(Context context, Application.ActivityLifecycleCallbacks callbacks) {
        ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(callbacks);
        SdkState.callbacksRegistered = false;
    }
}
