package com.raltatia.sdk.data.signal.usage

enum class DataDirection {
    TX,
    RX
}
