package com.raltatia

class LocationRepository(
    private val configRepository: ConfigRepository,
    val dateTimeRepository: DateTimeRepository,
) {
    fun config(): LocationConfig = configRepository.getConfig().locationConfig
}
