package com.raltatia

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The SDK's task database: one table for each mapper in [tables].
 */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    val tables: List<CursorMapper<*>> = listOf(JobResultsTable(), TaskStatsTable(), BroadcastReceiverMapper(), TasksTable())

    override fun onCreate(db: SQLiteDatabase) {
        tables.forEach { db.execSQL(it.getCreateTableSql()) }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        tables.forEach { db.execSQL("DROP TABLE IF EXISTS " + it.getTableName()) }
        onCreate(db)
    }

    companion object {
        const val DATABASE_NAME = "raltatia_sdk.db"
        const val DATABASE_VERSION = 1
    }
}
