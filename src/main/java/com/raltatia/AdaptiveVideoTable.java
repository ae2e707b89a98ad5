package com.raltatia;

import android.content.ContentValues;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps an adaptive video result to a row of VTableABR. No file gives the column of any of its
 * values, so every column (all are not null) holds the not-measured marker -32768.
 */
public final class AdaptiveVideoTable {
    public static final String tag = "VTableABR";
    public static final String tableName = "TNAT_DBTABLE_VTableABR";

    public static ContentValues toContentValues(QoSTestResult result) {
        ContentValues contentValues = new ContentValues();
        Matcher column = Pattern.compile("(\\w+) (INTEGER|TEXT|DOUBLE) not ?null").matcher(DatabaseTables.vTableAbrSql);
        while (column.find()) {
            if (column.group(2).equals("TEXT")) {
                contentValues.put(column.group(1), "-32768");
            } else {
                contentValues.put(column.group(1), -32768);
            }
        }
        return contentValues;
    }
}
