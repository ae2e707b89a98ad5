package com.raltatia

import android.content.Context
import java.util.concurrent.Executor

/**
 * The parts each video player source is built from.
 */
class VideoPlayerSourceFactory(
    val context: Context,
    val mediaSourceProvider: MediaSourceProvider,
    val timeProvider: DateTimeRepository,
    val executor: Executor,
    val videoEventListenerFactory: VideoEventListenerFactory,
    val exoPlayerVersionChecker: ExoPlayerVersionChecker
)
