package com.raltatia

class LocationRepository(
    private val configRepository: ConfigRepository,
    val dateTimeRepository: DateTimeRepository,
) {
    fun config(): LocationConfig = configRepository.getConfig().locationConfig

    // Told when a location check finds no usable fix (FallbackNotifierTask).
    @JvmField
    var listener: ConditionMonitor.Listener? = null
}
