/*
 * Holds the values 1 through 9 and maps them to zero-based indexes.
 */
package com.raltatia;

public final class IntEnumValues {

	public static final int[] VALUES;

	static {
		VALUES = new int[9];
		VALUES[0] = 1;
		VALUES[1] = 2;
		VALUES[2] = 3;
		VALUES[3] = 4;
		VALUES[4] = 5;
		VALUES[5] = 6;
		VALUES[6] = 7;
		VALUES[7] = 8;
		VALUES[8] = 9;
	}

	public static int[] copyValues(int size) {
		int[] dest = new int[size];
		// size must lie in 0..9, or arraycopy throws.
		System.arraycopy(VALUES, 0, dest, 0, size);
		return dest;
	}

	public static int toIndex(int i) {
		int r;
		// Zero raises a NullPointerException, and 3 maps to 2.
		if (i == 0) {
			throw null;
		} else {
			r = i - 1;
		}
		return r;
	}
}
