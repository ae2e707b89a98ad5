/*
 * Six restriction states, each carrying an int code equal to its declaration position; fromCode
 * turns a raw int into one of those codes.
 */
package com.raltatia;

public enum BackgroundRestriction {
    NONE(0),
    RESTRICTED(1),
    NOT_RESTRICTED(2),
    CONNECTED(3),
    UNKNOWN(4),
    NOT_PERFORMED(5);

    private final int value;

    BackgroundRestriction(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Codes 0, 1, 2, 3 and 5 come back unchanged, while 4 and anything else, e.g. 7 or -1, give
     * UNKNOWN's 4; the result is an int, not the enum.
     */
    public static int fromCode(int code) {
        if (code != 0) {
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 5) {
                            return UNKNOWN.value;
                        }
                        return NOT_PERFORMED.value;
                    } else {
                        return CONNECTED.value;
                    }
                } else {
                    return NOT_RESTRICTED.value;
                }
            } else {
                return RESTRICTED.value;
            }
        } else {
            return NONE.value;
        }
    }
}
