package com.raltatia.sdk.common.configurations

/**
 * How the speed test picks its servers; the config names no method yet.
 */
enum class ServerSelectionMethod
