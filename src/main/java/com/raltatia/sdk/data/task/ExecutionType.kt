package com.raltatia.sdk.data.task

enum class ExecutionType {
    INITIALISE_SDK,
    INITIALISE_TASKS,
    RESCHEDULE_TASKS,
    SET_CONSENT,
    STOP_MONITORING
}
