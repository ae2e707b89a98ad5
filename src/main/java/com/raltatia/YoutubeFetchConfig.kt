package com.raltatia

/**
 * Holds the fetcher and the log sink used for a YouTube fetch.
 */
class YoutubeFetchConfig(
    val youTubeUrlResourceFetcher: YoutubeUrlResourceFetcher,
    val crashReporter: LogSink
)
