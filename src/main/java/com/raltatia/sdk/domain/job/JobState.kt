package com.raltatia.sdk.domain.job

enum class JobState {
    READY,
    STARTED,
    STOPPED,
    FINISHED,
    ERROR
}
