/*
 * Serves as a per-row cursor callback that appends each row's task_name to the caller's list and
 * skips null values. The list is shared and changed in place.
 */
package com.raltatia

import android.database.Cursor

class TaskNameCollector(private val dao: CursorMapper<*>, private val names: ArrayList<String>) :
    Function1<Cursor, Unit> {
    private val columnName = "task_name"

    override fun invoke(cursor: Cursor) {
        val name = dao.getString(columnName, cursor)
        if (name != null) {
            names.add(name)
        }
    }
}
