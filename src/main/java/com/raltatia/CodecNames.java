package com.raltatia;

import android.media.MediaCodecInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Names a video codec's profile and level by the platform's codec profile/level constants. Codec
 * ids are VideoTest's: 1 AVC, 2 H.263, 3 MPEG-4, 4 VP8, 5 VP9, 6 MPEG-2, 7 HEVC, 8 Dolby Vision.
 * A value with no constant gives its number.
 */
public final class CodecNames {
    private static final String[] CODECS = {null, "AVC", "H263", "MPEG4", "VP8", "VP9", "MPEG2", "HEVC", "DolbyVision"};

    /** E.g. "ProfileHigh" for AVC's high profile. */
    public static String profileName(int codecId, int profile) {
        return name(codecId, profile, "Profile");
    }

    /** E.g. "Level31" for AVC level 3.1, "MainTierLevel41" for HEVC. */
    public static String levelName(int codecId, int level) {
        return name(codecId, level, "Level");
    }

    private static String name(int codecId, int value, String kind) {
        String prefix = codecId > 0 && codecId < CODECS.length ? CODECS[codecId] : null;
        if (prefix != null) {
            for (Field field : MediaCodecInfo.CodecProfileLevel.class.getFields()) {
                try {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class
                            && field.getName().startsWith(prefix) && field.getName().contains(kind)
                            && field.getInt(null) == value) {
                        return field.getName().substring(prefix.length());
                    }
                } catch (IllegalAccessException e) {
                    // not a readable constant
                }
            }
        }
        return String.valueOf(value);
    }
}
