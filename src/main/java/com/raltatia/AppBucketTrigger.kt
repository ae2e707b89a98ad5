package com.raltatia

import android.app.usage.UsageStatsManager
import com.raltatia.sdk.data.trigger.AppStandbyBucketTriggerType
import com.raltatia.sdk.data.trigger.TriggerType

class AppBucketTrigger(
    private val dataSource: AppBucketDataSource,
    triggerType: AppStandbyBucketTriggerType,
) : Trigger(dataSource) {
    private val appStandbyBucketTriggerType = triggerType

    override val triggerType: TriggerType = triggerType.triggerType

    // The app is in the standby bucket this trigger names.
    override fun shouldExecute(): Boolean = dataSource.appStandbyBucketRepository.appStandbyBucket() == when (appStandbyBucketTriggerType) {
        AppStandbyBucketTriggerType.APP_BUCKET_ACTIVE -> UsageStatsManager.STANDBY_BUCKET_ACTIVE
        AppStandbyBucketTriggerType.APP_BUCKET_WORKING_SET -> UsageStatsManager.STANDBY_BUCKET_WORKING_SET
        AppStandbyBucketTriggerType.APP_BUCKET_FREQUENT -> UsageStatsManager.STANDBY_BUCKET_FREQUENT
        AppStandbyBucketTriggerType.APP_BUCKET_RARE -> UsageStatsManager.STANDBY_BUCKET_RARE
        AppStandbyBucketTriggerType.APP_BUCKET_RESTRICTED -> UsageStatsManager.STANDBY_BUCKET_RESTRICTED
    }
}
