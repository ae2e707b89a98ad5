package com.raltatia

import org.json.JSONObject

/**
 * Result of one job run. The result classes name their fields in several ways; each name of a
 * group reads the one its class overrides.
 */
abstract class JobResult {
    open val id: Long get() = resultId
    open val resultId: Long get() = jobId
    open val jobId: Long get() = id

    open val taskId: Long get() = jobId
    open val taskName: String get() = ""
    open val jobType: String? get() = jobTypeName
    open val jobTypeName: String get() = jobType ?: ""
    open val dataEndpoint: String? get() = ""
    open val timeOfResult: Long get() = createdAt
    open val createdAt: Long get() = timeOfResult

    fun taskId(): Long = taskId

    fun taskName(): String = taskName

    /**
     * The result under the id of its stored record. A record is stored under its result's id, so a
     * result read back from it is already that result.
     */
    open fun copyWithResultId(resultId: Long): JobResult = this

    /**
     * Adds the type's own keys to the JSON. The result classes override one of the names below.
     */
    open fun fillJson(jsonObject: JSONObject) {
        writeToJson(jsonObject)
        writeTriggerType(jsonObject)
        addToJson(jsonObject)
        populateFromJson(jsonObject)
    }

    open fun writeToJson(jsonObject: JSONObject) = Unit

    open fun writeTriggerType(jsonObject: JSONObject) = Unit

    open fun addToJson(jsonObject: JSONObject) = Unit

    open fun populateFromJson(jsonObject: JSONObject) = Unit
}
