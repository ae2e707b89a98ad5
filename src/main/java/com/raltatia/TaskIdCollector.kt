/*
 * Per-row callback that appends each row's task_id to the caller-supplied list, filling it in
 * place.
 */
package com.raltatia

import android.database.Cursor

class TaskIdCollector(private val taskIdReader: CursorMapper<*>, private val collectedIds: ArrayList<Long>) : (Cursor) -> Unit {

    override fun invoke(cursor: Cursor) {
        val key = taskIdReader.getLong("task_id", cursor)
        collectedIds.add(key)
    }
}
