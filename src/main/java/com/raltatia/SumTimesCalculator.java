package com.raltatia;

/**
 * Small arithmetic helper.
 */
public final class SumTimesCalculator {

    /**
     * Sum the first two values and multiply the result by the third.
     *
     * @param first first operand
     * @param second second operand
     * @param multiplier multiplier applied to the summed operands
     * @return multiplied sum
     */
    public static int sumTimes(int first, int second, int multiplier) {
        // Example: (2 + 3) * 4 = 20. This int arithmetic can overflow silently.
        return (first + second) * multiplier;
    }
}
