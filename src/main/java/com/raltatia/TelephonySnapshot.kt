package com.raltatia

import org.json.JSONObject

/**
 * One telephony reading of the core job, an item of a [CoreResult]. No file makes the job, so only
 * the type the upload dispatches on is here.
 */
class TelephonySnapshot : JobResult() {
    /**
     * The item as CoreResultMapper stores it: its own keys.
     */
    fun toJson(): JSONObject = JSONObject().also { fillJson(it) }
}
