package com.raltatia

import com.raltatia.sdk.data.trigger.AppStandbyBucketTriggerType
import com.raltatia.sdk.data.trigger.TriggerReason

class AppBucketDataSource(val appStandbyBucketRepository: AppStandbyBucketRepository) : TriggerDataSource() {
    override val triggerReason = TriggerReason.APP_BUCKET_TRIGGER
    override val triggerTypes = AppStandbyBucketTriggerType.values().map { it.triggerType }
}
