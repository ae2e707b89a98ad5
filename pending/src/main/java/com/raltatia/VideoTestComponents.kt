package com.raltatia

/** Components needed to run a video test. */
data class VideoTestComponents(
    val videoTest: VideoTest,
    val platform: String,
    val resource: String,
    val urlFormat: String?,
    val resourceGetter: ResourceGetter?,
    val testLength: Long,
    val remoteResourceGetter: ResourceGetter?
)
