package com.raltatia

import android.content.ContentValues
import android.database.Cursor

/**
 * Describes one table: its name, its CREATE TABLE statement, and how a row is read from a cursor
 * and written as ContentValues.
 */
abstract class CursorMapper<T> {
    abstract fun fromCursor(cursor: Cursor): T

    abstract fun toContentValues(item: T): ContentValues

    abstract fun getTableName(): String

    abstract fun getCreateTableSql(): String

    fun getLong(column: String, cursor: Cursor): Long = cursor.getLong(cursor.getColumnIndexOrThrow(column))

    fun getString(column: String, cursor: Cursor): String? = cursor.getString(cursor.getColumnIndexOrThrow(column))

    fun getInt(column: String, cursor: Cursor): Int = cursor.getInt(cursor.getColumnIndexOrThrow(column))

    fun getBoolean(column: String, cursor: Cursor): Boolean = getInt(column, cursor) == 1
}
