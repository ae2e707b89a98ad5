// Stand-in for the player's video renderer (the device's decoder and surface), which Robolectric
// cannot run: it reads the video samples at their times and reports the first rendered frame,
// so the player's buffering, timing and end of stream are the library's own.
package com.raltatia.stub;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public final class HeadlessRenderersFactory implements RenderersFactory {
    @Override
    public Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoListener,
            com.google.android.exoplayer2.audio.AudioRendererEventListener audioListener,
            com.google.android.exoplayer2.text.TextOutput textOutput,
            com.google.android.exoplayer2.metadata.MetadataOutput metadataOutput) {
        return new Renderer[]{new VideoRenderer(eventHandler, videoListener)};
    }

    static final class VideoRenderer extends BaseRenderer {
        private final Handler handler;
        private final VideoRendererEventListener listener;
        private final DecoderInputBuffer buffer = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);
        private boolean pending;
        private boolean ended;
        private boolean firstFrame;

        VideoRenderer(Handler handler, VideoRendererEventListener listener) {
            super(C.TRACK_TYPE_VIDEO);
            this.handler = handler;
            this.listener = listener;
        }

        @Override
        public String getName() {
            return "HeadlessVideoRenderer";
        }

        @Override
        public int supportsFormat(Format format) {
            return RendererCapabilities.create(MimeTypes.isVideo(format.sampleMimeType)
                    ? C.FORMAT_HANDLED : C.FORMAT_UNSUPPORTED_TYPE);
        }

        @Override
        protected void onPositionReset(long positionUs, boolean joining) {
            pending = false;
            ended = false;
        }

        @Override
        public void render(long positionUs, long elapsedRealtimeUs) {
            while (!ended) {
                if (!pending) {
                    buffer.clear();
                    int result = readSource(getFormatHolder(), buffer, 0);
                    if (result == C.RESULT_FORMAT_READ) {
                        continue;
                    }
                    if (result != C.RESULT_BUFFER_READ) {
                        return;
                    }
                    if (buffer.isEndOfStream()) {
                        ended = true;
                        return;
                    }
                    pending = true;
                }
                if (buffer.timeUs > positionUs) {
                    return;
                }
                pending = false;
                if (!firstFrame && getState() == STATE_STARTED) {
                    firstFrame = true;
                    long now = SystemClock.elapsedRealtime();
                    handler.post(() -> listener.onRenderedFirstFrame(null, now));
                }
            }
        }

        @Override
        public boolean isReady() {
            return pending || isSourceReady();
        }

        @Override
        public boolean isEnded() {
            return ended;
        }
    }
}
