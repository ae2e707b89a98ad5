/*
 * Sensor status values with fixed integer codes 0 to 7; getCode returns the stored code, not the
 * ordinal.
 */
package com.raltatia;

public enum  SensorStatus {

    UNKNOWN (0),
    NOT_PERFORMED(1),
    ERROR(2),
    SENSOR_STATUS_NO_CONTACT(3),
    SENSOR_STATUS_UNRELIABLE(4),
    SENSOR_STATUS_LOW(5),
    SENSOR_STATUS_MEDIUM(6),
    SENSOR_STATUS_HIGH(7),
    ;

    private final int value;

    SensorStatus(int i) {
        this.value = i;
    }

    public final int getCode(){
        return value;
    }
}
