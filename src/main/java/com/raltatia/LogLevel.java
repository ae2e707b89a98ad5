package com.raltatia;

/**
 * Log levels, each a range of log codes; a logger writes a level's low code, or any code inside
 * its range.
 */
public enum LogLevel {
    DEBUG(0, 49),
    INFO(50, 99),
    WARNING(100, 149),
    ERROR(150, 199);

    public final int low;
    public final int high;

    LogLevel(int low, int high) {
        this.low = low;
        this.high = high;
    }

    public static boolean isErrorCode(int code) {
        return code >= ERROR.low && code <= ERROR.high;
    }

    public static boolean isWarningCode(int code) {
        return code >= WARNING.low && code <= WARNING.high;
    }
}
