package com.raltatia;

import android.content.ContentValues;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps a Measurement to a row of the QoS table. The columns the code reads back are filled from
 * their fields: CID the connection, Q0 the test time in seconds, CD the insertion time, TQ27 the
 * trigger, TQ81 and TQ124 the light reading and its accuracy. No file gives the column of any
 * other field, so every other column (all are not null) holds the not-measured marker -32768;
 * TestResultUpdateTask fills TQ53, TQ94 and TQ95 later.
 */
public final class QosTable {
    public static final String tag = DbTableNames.qosTable;

    public static ContentValues toContentValues(Measurement measurement, long insertedAtSeconds) {
        ContentValues contentValues = new ContentValues();
        Matcher column = Pattern.compile("(\\w+) (INTEGER|TEXT|DOUBLE) not null").matcher(DatabaseTables.qosTableSql);
        while (column.find()) {
            if (column.group(2).equals("TEXT")) {
                contentValues.put(column.group(1), "-32768");
            } else {
                contentValues.put(column.group(1), -32768);
            }
        }
        contentValues.put("CID", measurement.connectionId);
        contentValues.put("Q0", measurement.timestamp);
        contentValues.put("CD", insertedAtSeconds);
        contentValues.put("TQ27", measurement.trigger);
        contentValues.put("TQ81", measurement.lightReading);
        contentValues.put("TQ124", measurement.lightAccuracy);
        return contentValues;
    }
}
