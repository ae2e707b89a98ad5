package com.raltatia;

/**
 * Why mobile data is disabled. getValue gives the stable int code, which is separate from the
 * ordinal.
 */
public enum DataDisabledReason
{
    DATA_DISABLED_REASON_USER(0), 
    DATA_DISABLED_REASON_POLICY(1),
    DATA_DISABLED_REASON_CARRIER(2), 
    DATA_DISABLED_REASON_THERMAL(3);

    private final int value;

    DataDisabledReason(int param)
    {
        this.value = param;
    }

    public final int getValue() {
        return value;
    }
}
