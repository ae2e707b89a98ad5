/*
 * Base for tasks that hold config and date-time repositories and must support schedule, reset,
 * cancel and a string payload.
 */
package com.raltatia

import org.json.JSONException

abstract class ConfigAwareTask(
    protected val configRepository: ConfigRepository,
    protected val dateTimeRepository: DateTimeRepository
) {
    abstract fun schedule()
    abstract fun reset()
    /**
     * Implementations may reject a malformed payload with JSONException.
     */
    @Throws(JSONException::class)
    abstract fun setPayload(payload: String)
    abstract fun getPayload(): String
    abstract fun cancel()
}
