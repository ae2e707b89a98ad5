package com.raltatia

import android.app.Application

/**
 * Creates the SDK's shared parts once and hands them out.
 */
class ServiceLocator {
    private lateinit var app: Application

    val application: Application
        get() = app

    private var databaseHelper: DatabaseHelper? = null

    fun setApplication(application: Application) {
        app = application
    }

    fun databaseHelper(): DatabaseHelper =
        databaseHelper ?: DatabaseHelper(application).also { databaseHelper = it }

    companion object {
        @JvmField
        val INSTANCE = ServiceLocator()
    }
}
