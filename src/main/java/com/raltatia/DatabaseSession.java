/*
 * Bundles the context, open database, database name and enabled flag for one database session. The
 * table name is fixed to "TNData" for every instance.
 */
package com.raltatia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class DatabaseSession {
    public final Context context;
    public final SQLiteDatabase database;
    public final String dbName;
    public final boolean enabled;
    public final String tableName;

    public DatabaseSession(Context context, SQLiteDatabase database, String dbName, boolean enabled) {
        this.tableName = "TNData";
        this.context = context;
        this.database = database;
        this.dbName = dbName;
        this.enabled = enabled;
    }
}
