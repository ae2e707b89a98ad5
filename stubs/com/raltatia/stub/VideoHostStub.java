// Stand-in for the video hosts the SDK's video tests play from (CDN HLS/DASH streams). A small
// local server on 127.0.0.1 that serves media made here: an HLS playlist of MPEG-TS segments
// carrying an H.264 elementary stream (headers and slice headers only, which the player's
// extractor parses; the frames are not decodable pictures), and a static DASH manifest.
package com.raltatia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class VideoHostStub {
    private static final int VIDEO_PID = 0x100;
    private static final int PMT_PID = 0x1000;
    private static final int FPS = 10;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final int segments;
    /** Delay before each segment from index delayFrom on is sent, to make the stream stall. */
    public volatile long segmentDelayMs;
    public volatile int delayFrom;
    public final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();

    public VideoHostStub(int segments) throws IOException {
        this.segments = segments;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Base address, e.g. http://127.0.0.1:PORT */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String hlsUrl() {
        return address() + "/hls/index.m3u8";
    }

    public String dashUrl() {
        return address() + "/dash/manifest.mpd";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "application/octet-stream";
        if (path.equals("/hls/index.m3u8")) {
            body = playlist().getBytes(StandardCharsets.UTF_8);
            type = "application/vnd.apple.mpegurl";
        } else if (path.startsWith("/hls/seg") && path.endsWith(".ts")) {
            int index = Integer.parseInt(path.substring(8, path.length() - 3));
            if (index < segments) {
                if (index >= delayFrom) {
                    sleep(segmentDelayMs);
                }
                body = segment(index);
                type = "video/mp2t";
            }
        } else if (path.equals("/dash/manifest.mpd") || path.equals("/dash/live.mpd")) {
            // The live one carries the marker a platform puts in manifests of streams that were live.
            String manifest = manifest();
            body = (path.equals("/dash/live.mpd") ? manifest.replace("<Period>", "<Period FBWasLive=\"true\">") : manifest)
                    .getBytes(StandardCharsets.UTF_8);
            type = "application/dash+xml";
        } else if (path.equals("/dash/moved.mpd")) {
            exchange.getResponseHeaders().set("Location", dashUrl());
            exchange.getResponseHeaders().set("Content-Type", "application/dash+xml");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    private String playlist() {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < segments; i++) {
            sb.append("#EXTINF:1.0,\nseg").append(i).append(".ts\n");
        }
        return sb.append("#EXT-X-ENDLIST\n").toString();
    }

    private String manifest() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT"
                + segments + "S\" minBufferTime=\"PT1S\" profiles=\"urn:mpeg:dash:profile:isoff-on-demand:2011\">"
                + "<Period><AdaptationSet mimeType=\"video/mp4\"><Representation id=\"v\" bandwidth=\"200000\""
                + " width=\"320\" height=\"240\" codecs=\"avc1.42c01e\"><BaseURL>video.mp4</BaseURL>"
                + "</Representation></AdaptationSet></Period></MPD>\n";
    }

    /** One second of 320x240 H.264 at FPS frames, in MPEG-TS. */
    static byte[] segment(int index) {
        ByteArrayOutputStream ts = new ByteArrayOutputStream();
        int[] cc = new int[1];
        packets(ts, 0, section(0x00, new byte[]{0, 1, (byte) (0xE0 | PMT_PID >> 8), (byte) PMT_PID}, 1), true, new int[1]);
        packets(ts, PMT_PID, section(0x02, new byte[]{(byte) 0xE1, 0x00, (byte) 0xF0, 0x00,
                0x1B, (byte) 0xE1, 0x00, (byte) 0xF0, 0x00}, 1), true, new int[1]);
        for (int f = 0; f < FPS; f++) {
            long pts = 90000L * index + 90000L / FPS * f + 9000;
            ByteArrayOutputStream pes = new ByteArrayOutputStream();
            pes.write(new byte[]{0, 0, 1, (byte) 0xE0, 0, 0, (byte) 0x80, (byte) 0x80, 5}, 0, 9);
            pes.write((int) (0x21 | (pts >> 29) & 0x0E));
            pes.write((int) (pts >> 22));
            pes.write((int) ((pts >> 14) | 1));
            pes.write((int) (pts >> 7));
            pes.write((int) ((pts << 1) | 1));
            nal(pes, new byte[]{0x09, (byte) 0xF0});
            if (f == 0) {
                // SPS: baseline, level 3.0, 320x240 (20x15 macroblocks), POC type 2
                nal(pes, bits(new byte[]{0x67, 0x42, (byte) 0xC0, 0x1E}, "1" + "1" + "011" + "010" + "0"
                        + "000010100" + "0001111" + "1" + "1" + "0" + "0"));
                // PPS: ids 0, CAVLC, no field order flag, defaults
                nal(pes, bits(new byte[]{0x68}, "1" + "1" + "0" + "0" + "1" + "1" + "1" + "0" + "00" + "1" + "1" + "1" + "0" + "0" + "0"));
            }
            // IDR slice header: first_mb 0, slice_type 7 (I), pps 0, frame_num 0, idr_pic_id 0
            byte[] slice = bits(new byte[]{0x65}, "1" + "0001000" + "1" + "0000" + "1" + "0");
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(slice, 0, slice.length);
            for (int i = 0; i < 400; i++) {
                data.write(0xAA);
            }
            nal(pes, data.toByteArray());
            packets(ts, VIDEO_PID, pes.toByteArray(), false, cc);
        }
        return ts.toByteArray();
    }

    private static void nal(ByteArrayOutputStream out, byte[] nal) {
        out.write(new byte[]{0, 0, 0, 1}, 0, 4);
        out.write(nal, 0, nal.length);
    }

    /** Header bytes followed by the given bits, a stop bit and zero padding. */
    private static byte[] bits(byte[] head, String bits) {
        String all = bits + "1";
        while (all.length() % 8 != 0) {
            all += "0";
        }
        byte[] out = new byte[head.length + all.length() / 8];
        System.arraycopy(head, 0, out, 0, head.length);
        for (int i = 0; i < all.length() / 8; i++) {
            out[head.length + i] = (byte) Integer.parseInt(all.substring(i * 8, i * 8 + 8), 2);
        }
        return out;
    }

    /** A PSI section with pointer field, table id extension 1 and MPEG-2 CRC. */
    private static byte[] section(int tableId, byte[] body, int extension) {
        int length = 5 + body.length + 4;
        byte[] s = new byte[1 + 3 + length];
        s[1] = (byte) tableId;
        s[2] = (byte) (0xB0 | length >> 8);
        s[3] = (byte) length;
        s[4] = (byte) (extension >> 8);
        s[5] = (byte) extension;
        s[6] = (byte) 0xC1;
        System.arraycopy(body, 0, s, 9, body.length);
        int crc = 0xFFFFFFFF;
        for (int i = 1; i < s.length - 4; i++) {
            crc ^= (s[i] & 0xFF) << 24;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        for (int i = 0; i < 4; i++) {
            s[s.length - 4 + i] = (byte) (crc >> (24 - 8 * i));
        }
        return s;
    }

    /** Splits a payload into 188-byte packets, padding the last one with adaptation stuffing. */
    private static void packets(ByteArrayOutputStream out, int pid, byte[] payload, boolean psi, int[] cc) {
        int pos = 0;
        while (pos < payload.length) {
            int left = payload.length - pos;
            byte[] p = new byte[188];
            p[0] = 0x47;
            p[1] = (byte) ((pos == 0 ? 0x40 : 0) | pid >> 8);
            p[2] = (byte) pid;
            int n = Math.min(184, left);
            int start = 4;
            if (n < 184) {
                if (psi) {
                    java.util.Arrays.fill(p, 4 + n, 188, (byte) 0xFF);
                } else {
                    int af = 184 - n - 1;
                    p[4] = (byte) af;
                    if (af > 0) {
                        p[5] = 0;
                        java.util.Arrays.fill(p, 6, 5 + af, (byte) 0xFF);
                    }
                    start = 5 + af;
                }
            }
            p[3] = (byte) ((start > 4 ? 0x30 : 0x10) | cc[0]);
            cc[0] = (cc[0] + 1) & 0xF;
            System.arraycopy(payload, pos, p, start, n);
            out.write(p, 0, 188);
            pos += n;
        }
    }
}
