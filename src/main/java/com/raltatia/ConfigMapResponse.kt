package com.raltatia

sealed class ConfigMapResponse {
    data class Success(val config: TaskConfig) : ConfigMapResponse()

    data class Failure(val exception: Exception) : ConfigMapResponse()
}
