package com.raltatia;

import android.os.Build;

/**
 * One per process. The cell readers ask it for the SDK level before each version-dependent read.
 */
public final class CellInfoCollector {
    private static volatile CellInfoCollector instance;
    private int sdkLevel = Build.VERSION.SDK_INT;

    public static CellInfoCollector getInstance() {
        if (instance == null) {
            synchronized (CellInfoCollector.class) {
                if (instance == null) {
                    instance = new CellInfoCollector();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the SDK level again and returns it.
     */
    public int refresh() {
        sdkLevel = Build.VERSION.SDK_INT;
        return sdkLevel;
    }

    public int recordCell() {
        return refresh();
    }

    public int checkRemainingTime() {
        return refresh();
    }
}
