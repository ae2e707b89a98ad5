package com.raltatia.sdk.data.task

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.raltatia.ServiceCommandHandler
import com.raltatia.ServiceLocatorHolder

/**
 * Runs the command its intent's extras name, off the main thread, then stops.
 */
class TaskSdkService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val bundle = intent?.extras ?: Bundle()
        val serviceLocator = ServiceLocatorHolder.locator
        serviceLocator.setApplication(application)
        serviceLocator.executor.execute {
            ServiceCommandHandler(serviceLocator).execute(ServiceCommandHandler.CommandParameters(bundle))
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    companion object {
        fun intentFor(context: Context, bundle: Bundle): Intent =
            Intent(context, TaskSdkService::class.java).putExtras(bundle)
    }
}
