/*
 * Shared size and sentinel constants: binary units built from powers of two, an 8 KB buffer size,
 * and numeric limits held as strings.
 */
package com.raltatia;

public final class IoConstants {

    public static final int ONE_KB = (int) Math.pow(2, 10);
    public static final int ONE_MB = (int) Math.pow(2, 20);
    public static final int ONE_GB = (int) Math.pow(2, 30);
    /**
     * 1024 * 1024 * 256 - 1 = 268435455, the largest value that fits in 28 bits.
     */
    public static final String MAX_28_BIT = String.valueOf((1024 * 1024 * 256) - 1);
    public static final String MAX_INT_STRING = String.valueOf(Integer.MAX_VALUE);
    public static final int BUFFER_SIZE = 8 * ONE_KB;
    public static final int BYTE_ARRAY_LENGTH = BUFFER_SIZE;
    /**
     * The same 1048576 as ONE_MB, held as a long.
     */
    public static final long MEGABYTE = ONE_MB;
    public static final long SIZE_UNIT = ONE_MB;
    // Sentinels for a value that is unknown, or missing because there is no SIM.
    public static final String UNKNOWN = "-32768";
    public static final String NO_SIM_CARRIER = "-16384";
}
