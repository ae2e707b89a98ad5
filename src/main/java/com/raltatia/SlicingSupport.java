package com.raltatia;

/**
 * Whether the device supports network slicing, as the device row stores it.
 */
public enum SlicingSupport {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2),
    YES(3),
    NO(4);

    private final int value;

    SlicingSupport(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
