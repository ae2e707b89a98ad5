package com.raltatia

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.raltatia.sdk.common.measurements.videotest.customexoplayer.MediaSourceType

/**
 * Builds the player's media source for a stream link: DASH for a manifest, HLS for a playlist,
 * else a progressive file.
 */
/** The old VIDEO job names the media source provider by the data sources it makes. */
typealias DefaultHttpDataSourceFactoryProvider = MediaSourceProvider

class MediaSourceProvider(private val context: Context) {

    fun getMediaSourceType(url: String): MediaSourceType? {
        val path = Uri.parse(url).path ?: ""
        return when {
            path.endsWith(".mpd") -> MediaSourceType.DASH
            path.endsWith(".m3u8") -> MediaSourceType.HLS
            else -> null
        }
    }

    fun createMediaSource(url: String): MediaSource {
        val uri = Uri.parse(url)
        return when (getMediaSourceType(url)) {
            MediaSourceType.DASH -> DashMediaSource.Factory(DefaultDataSource.Factory(context))
                .createMediaSource(MediaItem.fromUri(uri))
            MediaSourceType.HLS -> HlsMediaSourceFactory.createHlsSource(context, uri, true)
            null -> ProgressiveMediaSource.Factory(DefaultDataSource.Factory(context))
                .createMediaSource(MediaItem.fromUri(uri))
        }
    }
}
