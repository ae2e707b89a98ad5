/*
 * A JobResult whose every property returns a constant 0 or null, so all instances carry identical
 * data. Its equality, hash and text form are built from those constants.
 */
package com.raltatia

import org.json.JSONObject

class SpeedResult : JobResult() {
    /**
     * Every call throws NullPointerException, so this result cannot be filled from JSON.
     */
    override fun populateFromJson(jsonObject: JSONObject) {
        throw NullPointerException()
    }

    override val dataEndpoint: String?
        get() = null

    override val id: Long
        get() = 0

    override val taskId: Long
        get() = 0

    override val jobType: String?
        get() = null

    override val timeOfResult: Long
        get() = 0

    val speed: Long
        get() = 0

    val networkOperator: String?
        get() = null

    /**
     * Every input here is 0 or null, and null maps to 0, so each step computes 31*0+0 and the hash
     * is always 0.
     */
    override fun hashCode(): Int {
        var result = taskId.hashCode()
        result = 31 * result + taskId.hashCode()
        result = 31 * result + (jobType?.hashCode() ?: 0)
        result = 31 * result + (dataEndpoint?.hashCode() ?: 0)
        result = 31 * result + timeOfResult.hashCode()
        result = 31 * result + (networkOperator?.hashCode() ?: 0)
        return result
    }

    /**
     * Compares only jobType, dataEndpoint, timeOfResult and networkOperator, which are all
     * constants, so any two SpeedResult instances are equal; this matches hashCode always
     * returning 0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpeedResult) return false

        if (jobType != other.jobType) return false
        if (dataEndpoint != other.dataEndpoint) return false
        if (timeOfResult != other.timeOfResult) return false
        return if (networkOperator != other.networkOperator) false else true
    }

    /**
     * id, taskName and type are written as literal 0 and null instead of being read from
     * properties, so every instance prints the same text.
     */
    override fun toString(): String {
        return "SpeedResult(" +
                "id=" + 0L + ", " +
                "taskId=" + taskId + ", " +
                "taskName=" + null + ", " +
                "jobType=" + jobType + ", " +
                "dataEndpoint=" + dataEndpoint + ", " +
                "timeOfResult=" + timeOfResult + ", " +
                "type=" + null + ", " +
                "speed=" + speed + ", " +
                "networkOperator=" + networkOperator + ")"
    }
}
