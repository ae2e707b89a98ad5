package com.raltatia;

/**
 * Whether the app's process runs in the foreground; the value is the stored process state.
 */
public enum ProcessImportance {
    UNKNOWN(0),
    BACKGROUND(1),
    FOREGROUND(2);

    private final int value;

    ProcessImportance(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
