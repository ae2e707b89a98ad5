package com.raltatia

import android.content.Context
import com.raltatia.sdk.framework.SDKFactory

/**
 * Hands the task engine's resettable id to the framework SDK.
 */
class ResettableIdTask(
    private val context: Context,
    private val resettableId: String
) : Runnable {
    override fun run() {
        SDKFactory.getTheSDK().setStringParameter(resettableId, context)
    }
}
