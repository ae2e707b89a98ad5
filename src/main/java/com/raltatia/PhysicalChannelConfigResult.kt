/*
 * Holds an optional physical channel config string and its timestamp, and gives them JSON, text,
 * equality and hash forms. toJson writes only the non-null fields, so a result with both fields
 * null serialises to "{}". equals and hashCode both use the two fields, with null matching null.
 */
package com.raltatia

import org.json.JSONObject

/**
 * Result of a telephony physical channel config query.
 */
public class PhysicalChannelConfigResult
/**
 * The internal constructor lets only this module create instances; other code can only read the
 * two fields.
 */
internal constructor(
    val physicalChannelConfigString: String?,
    val physicalChannelConfigTimestamp: Long?,
) {

    fun toJson(): String =
        JSONObject()
            .also { rootJsonObject ->
                physicalChannelConfigString?.let {
                    rootJsonObject.put("physical_channel_config_string", it)
                }
                physicalChannelConfigTimestamp?.let {
                    rootJsonObject.put("physical_channel_config_timestamp", it)
                }
            }
            .toString()

    override fun toString(): String =
        "TelephonyPhysicalChannelConfigCoreResult(" +
            "physicalChannelConfigString=$physicalChannelConfigString" +
            ", timestamp=$physicalChannelConfigTimestamp" +
            ")"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is PhysicalChannelConfigResult &&
            physicalChannelConfigString == other.physicalChannelConfigString &&
            physicalChannelConfigTimestamp == other.physicalChannelConfigTimestamp
    }

    override fun hashCode(): Int {
        var result = physicalChannelConfigString?.hashCode() ?: 0
        // Combines the field hashes with the multiplier 31, and a null field counts as 0; for
        // example, both fields null give 31 * 0 + 0 = 0.
        result = 31 * result + (physicalChannelConfigTimestamp?.hashCode() ?: 0)
        return result
    }
}
