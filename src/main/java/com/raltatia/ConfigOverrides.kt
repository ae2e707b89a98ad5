package com.raltatia

/**
 * Config values keyed by name, kept as their JSON text.
 */
data class ConfigOverrides(val values: Map<String, String>) {
    companion object {
        fun empty(): ConfigOverrides = ConfigOverrides(emptyMap())
    }
}
