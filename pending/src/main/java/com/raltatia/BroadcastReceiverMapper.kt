package com.raltatia

import android.content.ContentValues
import android.database.Cursor

class BroadcastReceiverMapper : CursorMapper() {
    /**
     * A null name is stored as an empty string, which fits the NOT NULL column.
     */
    override fun fromCursor(cursor: Cursor) = BroadcastReceiverItem(
        id = readLong("id", cursor),
        name = readString("name", cursor) ?: ""
    )

    /**
     * Any value that is not a BroadcastReceiverItem makes this cast throw ClassCastException.
     */
    override fun toContentValues(value: Any) = with(value as BroadcastReceiverItem) {
        ContentValues().apply {
            put("id", id)
            put("name", name)
        }
    }

    /**
     * The id column is declared TEXT, although it is read back with readLong.
     */
    override fun getCreateTableSql(): String = "create table if not exists ${getTableName()} " +
            "(id TEXT NOT NULL PRIMARY KEY, " +
            "name TEXT NOT NULL" +
            ");"

    override fun getTableName(): String = "broadcast_receivers"
}
