/*
 * Flattens a CellRecord2 into Android ContentValues under the 42 keys CV0 to CV41, with one put
 * per key. CV0 and CV30 come from the id and timestamp arguments rather than the record. CV2 holds
 * the network type's representation number instead of the constant itself. The static block also
 * defines two tag constants, both "SCI".
 */
package com.raltatia;

import android.content.ContentValues;

public final class ValuesMapper {
    public static final String sciTag;
    public static final String sciName;

    static {
        // sciTag is set before the DatabaseTables read and sciName after it, which matters only if
        // DatabaseTables' own initialisation reads these fields back.
        sciTag = "SCI";

        // read only for its side effect of loading DatabaseTables
        String tablePrefix = DatabaseTables.lastFailedTable;

        sciName = "SCI";
    }

    // The record's field names follow the column keys they are stored under.
    public static ContentValues toContentValues(CellRecord2 cellRecord2, int id, long timestamp) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("CV0", Integer.valueOf(id));
        contentValues.put("CV1", Integer.valueOf(cellRecord2.cv1));
        // Stored as NetworkType3's representation number, which fromRepNumber maps back to the
        // constant; a null networkType throws NullPointerException here.
        contentValues.put("CV2", Integer.valueOf(cellRecord2.networkType.getRepNumber()));
        // CV3 and CV30 are the only keys boxed as Long; the other explicitly boxed puts use
        // Integer.
        contentValues.put("CV3", Long.valueOf(cellRecord2.cv3));
        contentValues.put("CV4", Integer.valueOf(cellRecord2.cv4));
        // cv5 is passed without explicit boxing, as are cv6, cv32, cv33, cv37 and cv40, so the put
        // overload follows each field's declared type.
        contentValues.put("CV5", cellRecord2.cv5);
        contentValues.put("CV6", cellRecord2.cv6);
        contentValues.put("CV7", Integer.valueOf(cellRecord2.cv7));
        contentValues.put("CV8", Integer.valueOf(cellRecord2.cv8));
        contentValues.put("CV9", Integer.valueOf(cellRecord2.cv9));
        contentValues.put("CV10", Integer.valueOf(cellRecord2.cv10));
        contentValues.put("CV11", Integer.valueOf(cellRecord2.cv11));
        contentValues.put("CV12", Integer.valueOf(cellRecord2.cv12));
        contentValues.put("CV13", Integer.valueOf(cellRecord2.cv13));
        contentValues.put("CV14", Integer.valueOf(cellRecord2.cv14));
        contentValues.put("CV15", Integer.valueOf(cellRecord2.cv15));
        contentValues.put("CV16", Integer.valueOf(cellRecord2.cv16));
        contentValues.put("CV17", Integer.valueOf(cellRecord2.cv17));
        contentValues.put("CV18", Integer.valueOf(cellRecord2.cv18));
        contentValues.put("CV19", Integer.valueOf(cellRecord2.cv19));
        contentValues.put("CV20", Integer.valueOf(cellRecord2.cv20));
        contentValues.put("CV21", Integer.valueOf(cellRecord2.cv21));
        contentValues.put("CV22", Integer.valueOf(cellRecord2.cv22));
        contentValues.put("CV23", Integer.valueOf(cellRecord2.cv23));
        contentValues.put("CV24", Integer.valueOf(cellRecord2.cv24));
        contentValues.put("CV25", Integer.valueOf(cellRecord2.cv25));
        contentValues.put("CV26", Integer.valueOf(cellRecord2.cv26));
        contentValues.put("CV27", Integer.valueOf(cellRecord2.cv27));
        contentValues.put("CV28", Integer.valueOf(cellRecord2.cv28));
        contentValues.put("CV29", Integer.valueOf(cellRecord2.cv29));
        // CV30 takes the caller's timestamp, so the same record mapped at different times yields
        // different CV30 values.
        contentValues.put("CV30", Long.valueOf(timestamp));
        contentValues.put("CV31", Integer.valueOf(cellRecord2.cv31));
        contentValues.put("CV32", cellRecord2.cv32);
        contentValues.put("CV33", cellRecord2.cv33);
        contentValues.put("CV34", Integer.valueOf(cellRecord2.cv34));
        contentValues.put("CV35", Integer.valueOf(cellRecord2.cv35));
        contentValues.put("CV36", Integer.valueOf(cellRecord2.cv36));
        contentValues.put("CV37", cellRecord2.cv37);
        contentValues.put("CV38", Integer.valueOf(cellRecord2.cv38));
        contentValues.put("CV39", Integer.valueOf(cellRecord2.cv39));
        contentValues.put("CV40", cellRecord2.cv40);
        contentValues.put("CV41", Integer.valueOf(cellRecord2.cv41));
        return contentValues;
    }
}
