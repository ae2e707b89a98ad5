package com.raltatia

import android.app.usage.UsageStatsManager
import android.content.Context

class AppStandbyBucketRepository(private val context: Context) {
    fun appStandbyBucket(): Int =
        (context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager).appStandbyBucket
}
