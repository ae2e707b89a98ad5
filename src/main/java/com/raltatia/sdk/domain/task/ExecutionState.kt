package com.raltatia.sdk.domain.task

enum class ExecutionState {
    EXECUTE_IMMEDIATELY,
    EXECUTE_IMMEDIATELY_IGNORE_DELAY
}
