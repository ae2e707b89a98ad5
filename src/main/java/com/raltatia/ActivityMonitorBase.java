/*
 * Base for monitors: holds the SDK context, fetched at construction, a static exit-reason provider
 * shared across instances, and an activity manager left for subclasses.
 */
package com.raltatia;

import android.app.ActivityManager;
import android.content.Context;

import com.raltatia.sdk.framework.SdkState;

public abstract class ActivityMonitorBase {
    public final Context context = SdkState.getContext();
    public static ExitReasonProvider sharedMonitor;
    public ActivityManager activityManager = null;


}
