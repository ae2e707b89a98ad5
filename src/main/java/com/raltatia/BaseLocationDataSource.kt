package com.raltatia

abstract class BaseLocationDataSource(val locationProvider: LocationProvider) : TriggerDataSource() {
    abstract fun isTriggerSatisfied(): Boolean
}
