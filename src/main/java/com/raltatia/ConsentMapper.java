package com.raltatia;

import java.util.Arrays;

/**
 * Collection consent states (1 not asked, 2 refused, 3 given) and their stored index.
 */
public final class ConsentMapper {
    private static final int[] STATES = {1, 2, 3};

    /**
     * The first count states, indexed by their stored index.
     */
    public static int[] values(int count) {
        return Arrays.copyOf(STATES, count);
    }

    public static int ordinalOf(int state) {
        return state - 1;
    }
}
