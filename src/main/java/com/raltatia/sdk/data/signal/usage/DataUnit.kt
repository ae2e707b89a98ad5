package com.raltatia.sdk.data.signal.usage

enum class DataUnit {
    BYTES,
    PACKETS,
    DROPPED
}
