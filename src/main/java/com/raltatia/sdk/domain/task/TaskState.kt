package com.raltatia.sdk.domain.task

enum class TaskState {
    READY
}
