package com.raltatia;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class HlsMediaSourceFactory {
    public static MediaSource createHlsSource(Context context, Uri url, boolean isDrm) {
        DefaultDataSourceFactory loader =
                new DefaultDataSourceFactory(context, "exoplayer");
        HlsMediaSource.Factory factory = new HlsMediaSource.Factory(loader);
        // Both paths build from a MediaItem (the library has no Uri overload) and read through the
        // same data source factory, whose user agent is "exoplayer".
        if (!isDrm) {
            return factory.createMediaSource(MediaItem.fromUri(url));
        } else {
            return factory.createMediaSource(MediaItem.fromUri(url));
        }
    }
}
