package com.raltatia;

/**
 * Battery states as stored, one per BatteryManager status 1 to 5.
 */
public enum BatteryState {
    TUDeviceBatteryStateUnknown(0),
    TUDeviceBatteryStateCharging(1),
    TUDeviceBatteryStateDischarging(2),
    TUDeviceBatteryStateNotCharging(3),
    TUDeviceBatteryStateFull(4);

    private final int value;

    BatteryState(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
