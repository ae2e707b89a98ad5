package com.raltatia

import android.content.Context
import java.util.concurrent.Executor

/**
 * The parts each video player source is built from. The first commit names it HostResolver:
 * HostResolveTask looks a host up with its resolver and leaves the address in result.
 */
class VideoPlayerSourceFactory(
    val context: Context,
    val mediaSourceProvider: MediaSourceProvider,
    val timeProvider: DateTimeRepository,
    val executor: Executor,
    val videoEventListenerFactory: VideoEventListenerFactory,
    val exoPlayerVersionChecker: ExoPlayerVersionChecker
) {
    @JvmField
    val resolver: NetworkAddressResolver = HostAddressResolver()

    @JvmField
    var result: NetworkAddressResolver.ResolvedAddress? = null
}
