package com.raltatia

/**
 * Turns a speed test's settings from the task config into the test's own config.
 */
class SpeedTestConfigMapper {
    fun map(config: SpeedTestConfig): TestConfig2 = TestConfig2().apply {
        preferredServers = config.servers.map { Endpoint2(it.name, it.endpoint) }
        fallbackServers = emptyList()
        excludedServers = emptyList()
        pingsPerServer = config.pingsPerServer
        connectTimeout = config.connectTimeoutMs
        testDuration = config.testDurationMs
        downloadThreads = config.downloadThreads
        uploadThreads = config.uploadThreads
        maxDownloadSize = config.maxDownloadSize
        maxUploadSize = config.maxUploadSize
    }

    fun toTestConfig(config: SpeedTestConfig): TestConfig2 = map(config)
}
