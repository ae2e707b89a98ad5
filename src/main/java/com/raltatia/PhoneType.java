package com.raltatia;

/**
 * The telephony phone type, as the device row stores it.
 */
public enum PhoneType {
    UNKNOWN(0),
    NOT_PERFORMED(1),
    ERROR(2),
    PHONE_TYPE_NONE(3),
    PHONE_TYPE_GSM(4),
    PHONE_TYPE_CDMA(5),
    PHONE_TYPE_SIP(6);

    private final int value;

    PhoneType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
