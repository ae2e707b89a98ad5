package com.raltatia

class Telephony(private val serviceLocator: ServiceLocator) {
    val telephony: PhoneState
        get() = PhoneStateResolver(serviceLocator).resolvePhoneState()
}
