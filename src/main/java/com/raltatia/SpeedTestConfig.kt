package com.raltatia

/**
 * A speed test's settings in the task config: the servers it measures against, how many pings
 * each server gets, the timeouts and the transfer threads and caps (bytes).
 */
data class SpeedTestConfig(
    val servers: List<TestServer> = emptyList(),
    val pingsPerServer: Int = 0,
    val connectTimeoutMs: Long = 0,
    val testDurationMs: Long = 0,
    val downloadThreads: Int = 0,
    val uploadThreads: Int = 0,
    val maxDownloadSize: Int = 0,
    val maxUploadSize: Int = 0
)

/**
 * The upload test's settings and the background settings of the tests.
 */
data class SpeedTestSettings(
    val uploadConfig: SpeedTestConfig = SpeedTestConfig(),
    val backgroundConfig: BackgroundConfig? = null
)

/**
 * Settings of the work a test does while the app is in the background; none are read yet.
 */
class BackgroundConfig
