package com.raltatia;

import android.content.Context;

/**
 * The shortest wait between video tests on cellular and on Wi-Fi, as last configured.
 */
public final class VideoTestLimits {
    public static int cellularTestDelta;
    public static int wifiTestDelta;

    public static void update(Context context, int cellularDelta, int wifiDelta) {
        cellularTestDelta = cellularDelta;
        wifiTestDelta = wifiDelta;
    }
}
