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
        // The DRM path builds from a MediaItem and the plain path uses the Uri overload; both read
        // through the same data source factory, whose user agent is "exoplayer".
        if (!isDrm) {
            return factory.createMediaSource(url);
        } else {
            return factory.createMediaSource(MediaItem.fromUri(url));
        }
    }
}
