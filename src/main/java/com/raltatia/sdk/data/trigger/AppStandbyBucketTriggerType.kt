package com.raltatia.sdk.data.trigger

enum class AppStandbyBucketTriggerType(val triggerType: TriggerType) {
    APP_BUCKET_ACTIVE(TriggerType.APP_BUCKET_ACTIVE),
    APP_BUCKET_WORKING_SET(TriggerType.APP_BUCKET_WORKING_SET),
    APP_BUCKET_FREQUENT(TriggerType.APP_BUCKET_FREQUENT),
    APP_BUCKET_RARE(TriggerType.APP_BUCKET_RARE),
    APP_BUCKET_RESTRICTED(TriggerType.APP_BUCKET_RESTRICTED);
}
