/*
 * Location request priorities with int codes 0 to 3. fromPriority scans for a matching code. Any
 * other code, such as 7, logs an error and yields PRIORITY_BALANCED_POWER_ACCURACY.
 */
package com.raltatia;

public enum RequestPriority {

    PRIORITY_NO_POWER(0),
    PRIORITY_BALANCED_POWER_ACCURACY(1),
    PRIORITY_HIGH_ACCURACY(2),
    PRIORITY_LOW_POWER(3);

    private static final String TAG = "d6";

    public int priority;

    RequestPriority(int priority) {
        this.priority = priority;
    }

    public final int getPriority() {
        return this.priority;
    }

    public static RequestPriority fromPriority(int priority) {
        for (RequestPriority p : values()) {
            if (p.priority == priority) {
                return p;
            }
        }
        ErrorLogger.logErrorMessage(TAG, "Wrong value for location type: " + priority, "Value passed in method is out of range <0,3>");
        return PRIORITY_BALANCED_POWER_ACCURACY;
    }
}
