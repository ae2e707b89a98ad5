package com.raltatia.sdk.data.signal.usage

enum class DataInterface {
    CELL,
    WIFI
}
