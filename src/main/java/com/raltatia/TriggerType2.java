package com.raltatia;

/**
 * What started a QoS row; the value is what the QoS table and the schedulers store.
 */
public enum TriggerType2 {
    OnStart(0),
    OnServiceStart(1),
    OnStop(2),
    OnExport(3),
    OnArchive(4),
    ExportStart(5),
    ConnectionChange(6),
    ConnectionEnd(7),
    LocationChange(8),
    OnThroughputTimer(9),
    OnServerResponseTimer(10),
    OnPassiveTimer(11),
    OnSecondaryCellChange(12),
    OnEnteringForeground(13),
    VideoStart(14),
    VideoEnd(15);

    private final int value;

    TriggerType2(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static TriggerType2 fromValue(int value) {
        for (TriggerType2 trigger : values()) {
            if (trigger.value == value) {
                return trigger;
            }
        }
        return null;
    }
}
