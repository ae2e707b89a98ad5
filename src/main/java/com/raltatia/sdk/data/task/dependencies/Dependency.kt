package com.raltatia.sdk.data.task.dependencies

enum class Dependency {
    EXOPLAYER
}
