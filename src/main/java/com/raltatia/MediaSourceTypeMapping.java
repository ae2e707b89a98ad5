/*
 * Numbers MediaSourceType by ordinal: DASH gives 1, HLS gives 2, and any other constant keeps 0.
 */
package com.raltatia;

import com.raltatia.sdk.common.measurements.videotest.customexoplayer.MediaSourceType;

public final class MediaSourceTypeMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[MediaSourceType.values().length];

    static {
        $EnumSwitchMapping$0[MediaSourceType.DASH.ordinal()] = 1;
        $EnumSwitchMapping$0[MediaSourceType.HLS.ordinal()] = 2;
    }
}
