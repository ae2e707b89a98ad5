package com.raltatia

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * A downloader whose thread's traffic carries the SDK's tag while it downloads.
 */
class TrafficStatDownloader(trafficStatTagger: ThreadTagger) : Downloader(tagging(trafficStatTagger)) {
    private companion object {
        fun tagging(tagger: ThreadTagger): Executor {
            val executor = Executors.newSingleThreadExecutor()
            return Executor { task ->
                executor.execute {
                    tagger.tag(Thread.currentThread())
                    try {
                        task.run()
                    } finally {
                        tagger.untag(Thread.currentThread())
                    }
                }
            }
        }
    }
}
