/*
 * Implements DatabaseAccess over SQLite, with each call naming its table through a CursorMapper
 * and turning cursor rows back into objects with that mapper's fromCursor. Reads use the helper's
 * readable database and writes use the writable one. Filters are built as SQL text containing only
 * "?" placeholders, and the values are bound as selection arguments. Row queries and
 * distinct-column queries share one loop shape: step through each row from the first, then close
 * the cursor.
 */
package com.raltatia

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase

/**
 * SQLite-based [DatabaseAccess] implementation.
 */
internal class SqlDatabaseStore(
    serviceLocator: ServiceLocator,
) : DatabaseAccess {
    /**
     * The helper is taken from the ServiceLocator once, but each use of the two properties below
     * asks it for its database again.
     */
    private val databaseHelper = serviceLocator.databaseHelper()

    private val sqliteDatabase: SQLiteDatabase
        get() = databaseHelper.writableDatabase

    private val readableDatabase: SQLiteDatabase
        get() = databaseHelper.readableDatabase

    /**
     * Matches on the id column and maps only the first row. It returns null when the query gives
     * no cursor or no row matches.
     */
    override fun <T : Any> findById(databaseTable: CursorMapper<T>, id: Long): T? =
        readableDatabase
            .query(
                databaseTable.getTableName(),
                null,
                "id=?",
                arrayOf(id.toString()),
                null,
                null,
                null,
            )
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    databaseTable.fromCursor(cursor)
                } else {
                    null
                }
            }

    override fun <T : Any> query(
        databaseTable: CursorMapper<T>,
        columnNames: List<String>,
        columnValues: List<String>,
    ): List<T> {
        val results = mutableListOf<T>()
        // Each column becomes "name = ?", joined by AND, and columnValues bind to the placeholders
        // by position, so the two lists must line up; for example, [a, b] and [1, 2] give "a = ?
        // AND b = ?" with 1 and 2.
        val selection = buildAndSelection(columnNames, columnValues)
        val selectionArgs = columnValues.toTypedArray()
        // No projection, so every column is returned, and rows come back ordered by id.
        val cursor = readableDatabase.query(
            databaseTable.getTableName(),
            null,
            selection,
            selectionArgs,
            null,
            null,
            "id",
        )

        cursor?.use {
            if (it.moveToFirst()) {
                do {
                    results.add(databaseTable.fromCursor(it))
                } while (it.moveToNext())
            }
        }

        return results
    }

    /**
     * Returns the distinct task_id values that match the AND filter, in id order; empty filter
     * lists give every distinct task_id.
     */
    override fun <T : Any> queryByTaskId(
        databaseTable: CursorMapper<T>,
        selection: List<String>,
        selectionArgs: List<String>,
    ): List<Long> {
        val taskIds = mutableListOf<Long>()
        queryDistinctColumn(
            databaseTable,
            "task_id",
            selection,
            selectionArgs,
        ) { cursor ->
            val value = cursor.getLong(
                cursor.getColumnIndex("task_id"),
            )
            taskIds.add(value)
        }
        return taskIds
    }

    /**
     * Passes empty filter lists, so buildAndSelection yields null and every distinct task_name in
     * the table is returned.
     */
    override fun <T : Any> getAllTaskNames(databaseTable: CursorMapper<T>): List<String> {
        val names = mutableListOf<String>()
        queryDistinctColumn(
            databaseTable,
            "task_name",
            emptyList(),
            emptyList(),
        ) { cursor ->
            val taskName = cursor.getString(
                cursor.getColumnIndex("task_name"),
            )
            names.add(taskName)
        }
        return names
    }

    /**
     * CONFLICT_REPLACE makes a row that clashes on a unique key replace the existing row instead
     * of failing; the result is the new row ID, or -1 on error.
     */
    override fun insert(databaseTable: CursorMapper<*>, contentValues: ContentValues): Long =
        sqliteDatabase.insertWithOnConflict(
            databaseTable.getTableName(),
            null,
            contentValues,
            SQLiteDatabase.CONFLICT_REPLACE,
        )

    /**
     * Returns how many rows now carry the new values, so 0 means no row had that id.
     */
    override fun update(databaseTable: CursorMapper<*>, contentValues: ContentValues, id: Long): Long {
        val whereClause = "id=?"
        val whereArgs = arrayOf(id.toString())
        val rowsUpdated = sqliteDatabase.update(
            databaseTable.getTableName(),
            contentValues,
            whereClause,
            whereArgs,
        )
        return rowsUpdated.toLong()
    }

    /**
     * A null clause counts every row; otherwise args bind in order to the clause's placeholders.
     */
    override fun countWhere(databaseTable: CursorMapper<*>, clause: String?, args: List<String>): Int =
        DatabaseUtils.queryNumEntries(readableDatabase, databaseTable.getTableName(), clause, args.toTypedArray()).toInt()

    override fun deleteByIds(databaseTable: CursorMapper<*>, ids: List<Long>): Int {
        // With no ids there is nothing to match, so the database is not touched and 0 is returned.
        if (ids.isEmpty()) return 0

        val whereArgs = ids.map { it.toString() }.toTypedArray()
        // For example, ids [4, 9] give "id=? OR id=?" bound to "4" and "9".
        val whereClause = buildOrClause("id", whereArgs.size)

        return sqliteDatabase.delete(
            databaseTable.getTableName(),
            whereClause,
            whereArgs,
        )
    }

    /**
     * Deletes rows whose time_in_millis is strictly below days, binding the value exactly as
     * passed with no unit conversion.
     */
    override fun deleteOlderThan(databaseTable: CursorMapper<*>, days: Long): Int {
        val whereClause = "time_in_millis<?"
        val whereArgs = arrayOf(days.toString())
        return sqliteDatabase.delete(databaseTable.getTableName(), whereClause, whereArgs)
    }

    override fun deleteWhereColumnIn(
        databaseTable: CursorMapper<*>,
        columnName: String,
        columnValues: List<String>,
    ): Int {
        // An empty where clause would delete every row of the table.
        if (columnValues.isEmpty()) return 0

        val whereArgs = columnValues.toTypedArray()
        // For example, column "name" with three values gives "name=? OR name=? OR name=?".
        val whereClause = buildOrClause(columnName, whereArgs.size)
        return sqliteDatabase.delete(databaseTable.getTableName(), whereClause, whereArgs)
    }

    /**
     * Null where clause and arguments put no filter on the delete, so it applies to every row of
     * the table.
     */
    override fun deleteAll(databaseTable: CursorMapper<*>): Int {
        val whereClause: String? = null
        val whereArgs: Array<String>? = null
        val result = sqliteDatabase.delete(databaseTable.getTableName(), whereClause, whereArgs)
        databaseTable.getTableName()
        return result
    }

    /**
     * Runs a SELECT DISTINCT on the single named column, ordered by id, with the same AND filter
     * as query, and calls block once per row. The cursor is closed after the loop, so block must
     * read what it needs before it returns.
     */
    private fun queryDistinctColumn(
        table: CursorMapper<*>,
        column: String,
        columns: List<String>,
        conditions: List<String>,
        block: (Cursor) -> Unit,
    ): List<Long> {
        val results = mutableListOf<Long>()
        val queryColumns = arrayOf(column)
        val selection = buildAndSelection(columns, conditions)
        val selectionArgs = conditions.toTypedArray()
        val cursor = readableDatabase.query(
            true,
            table.getTableName(),
            queryColumns,
            selection,
            selectionArgs,
            null,
            null,
            "id",
            null,
        )

        cursor?.use {
            if (it.moveToFirst()) {
                do {
                    block(it)
                } while (it.moveToNext())
            }
        }

        return results
    }

    /**
     * Returns null, meaning no WHERE filter, when either list is empty; otherwise it emits one "=
     * ?" term per column.
     */
    private fun buildAndSelection(columns: List<String>, conditions: List<String>): String? {
        if (columns.isEmpty() || conditions.isEmpty()) return null

        val clause = StringBuilder()
        columns.forEachIndexed { index, column ->
            clause.append("$column = ?")
            if (index < columns.size - 1) clause.append(" AND ")
        }
        return clause.toString()
    }

    /**
     * Builds a where clause matching [column] against any of [count] values.
     */
    private fun buildOrClause(column: String, count: Int): String {
        // A single value needs no OR, and this gives the same text the loop would.
        if (count == 1) return "$column=?"

        val clause = StringBuilder()
        for (i in 0 until count) {
            clause.append("$column=?")
            if (i < count - 1) clause.append(" OR ")
        }

        return clause.toString()
    }
}
