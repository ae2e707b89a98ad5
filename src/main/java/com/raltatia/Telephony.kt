package com.raltatia

import android.content.Context
import android.telephony.TelephonyManager

class Telephony(private val context: Context, private val deviceSdk: AudioStateManager) {
    val telephony: PhoneState
        get() = PhoneState(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?, deviceSdk)
}
