package com.raltatia;

import android.content.ContentValues;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps a non-adaptive video result to a row of VTable: QoSIDStart and QoSIDEnd link it to the
 * QoS rows of the test's start and end. No file gives the column of the video metrics, so every
 * other column (all are not null) holds the not-measured marker -32768.
 */
public final class VideoTable {
    public static final String tag = "VTable";
    public static final String tableName = "TNAT_DBTABLE_VTable";

    public static ContentValues toContentValues(QoSTestResult result) {
        ContentValues contentValues = new ContentValues();
        Matcher column = Pattern.compile("(\\w+) (INTEGER|TEXT|DOUBLE) not ?null").matcher(DatabaseTables.vTableSql);
        while (column.find()) {
            if (column.group(2).equals("TEXT")) {
                contentValues.put(column.group(1), "-32768");
            } else {
                contentValues.put(column.group(1), -32768);
            }
        }
        contentValues.put("QoSIDStart", result.qosStartId);
        contentValues.put("QoSIDEnd", result.qosEndId);
        return contentValues;
    }
}
