/*
 * Maps rows of the broadcast_receivers table to BroadcastReceiverTableRow values and back, and
 * supplies the statement that creates that table. fromCursor turns a null name into an empty
 * string, so a row read back always fits the NOT NULL column.
 */
package com.raltatia

import android.content.ContentValues
import android.database.Cursor

class BroadcastReceiverMapper : CursorMapper<BroadcastReceiverTableRow>() {
    override fun fromCursor(cursor: Cursor) = BroadcastReceiverTableRow(
        id = getLong("id", cursor),
        name = getString("name", cursor) ?: ""
    )

    override fun toContentValues(value: BroadcastReceiverTableRow) = with(value) {
        ContentValues().apply {
            put("id", id)
            put("name", name)
        }
    }

    /**
     * "if not exists" lets this statement run on every setup without failing once the table is
     * there.
     */
    override fun getCreateTableSql(): String = "create table if not exists ${getTableName()} " +
            "(id INTEGER NOT NULL PRIMARY KEY, " +
            "name TEXT NOT NULL" +
            ");"

    override fun getTableName(): String = "broadcast_receivers"
}
