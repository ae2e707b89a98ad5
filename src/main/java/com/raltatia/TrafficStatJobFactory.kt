/*
 * Builds an HttpPostUploader and a TrafficStatDownloader that share one thread tagger; only the
 * uploader receives the log sink.
 */
package com.raltatia

class TrafficStatJobFactory(
    val trafficStatTagger: ThreadTagger,
    val crashReporter: LogSink
) : UploaderFactory {
    override fun createRunner(): Uploader {
        return HttpPostUploader(trafficStatTagger, crashReporter)
    }

    override fun createTagger(): Downloader {
        return TrafficStatDownloader(trafficStatTagger)
    }
}
