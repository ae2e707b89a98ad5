package com.raltatia

import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build

class AppStandbyBucketRepository(private val context: Context) {
    fun appStandbyBucket(): Int =
        (context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager).appStandbyBucket

    // The active bucket is the app in use; before API 28 there are no buckets, so null.
    fun isInForeground(): Boolean? =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) null
        else appStandbyBucket() == UsageStatsManager.STANDBY_BUCKET_ACTIVE
}
