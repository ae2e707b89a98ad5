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

    // Jobs and measurements
    private var jobFactory: JobFactory? = null

    fun jobFactory(): JobFactory = jobFactory ?: JobFactory(this).also { jobFactory = it }

    fun jobRegistry(): JobFactory = jobFactory()

    fun databaseJobResultRepository(): DatabaseJobResultRepository =
        DatabaseJobResultRepository(SqlDatabaseStore(this), clock())

    fun taskConfig(taskName: String): TaskConfig = TaskConfig()

    // Foundations the jobs use
    private val clock = DateTimeRepository()

    fun clock(): DateTimeRepository = clock

    fun deviceSdk(): AudioStateManager = AudioStateManager()

    companion object {
        @JvmField
        val INSTANCE = ServiceLocator()
    }
}
