package com.raltatia.sdk.common.measurements.videotest.customexoplayer

enum class MediaSourceType {
    DASH,
    HLS
}
