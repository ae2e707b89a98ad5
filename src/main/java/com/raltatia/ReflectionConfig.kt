/*
 * Holds one JSONObject, exposed as reflection, as an immutable value.
 */
package com.raltatia

import org.json.JSONObject

data class ReflectionConfig(
    val reflection: JSONObject
)
