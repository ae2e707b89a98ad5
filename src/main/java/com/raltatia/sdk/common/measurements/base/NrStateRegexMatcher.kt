package com.raltatia.sdk.common.measurements.base

import android.telephony.ServiceState
import java.util.regex.Pattern

/**
 * Reads NR values out of the text form of a ServiceState. A value is a number or a state name;
 * names become their codes.
 */
class NrStateRegexMatcher {

    enum class NrState(val value: Int) {
        NONE(0),
        RESTRICTED(1),
        NOT_RESTRICTED(2),
        CONNECTED(3)
    }

    /**
     * The first group of the pattern's first match, as a code; null when nothing matches.
     */
    fun matchPattern(text: String?, pattern: Pattern): Int? {
        if (text == null) return null
        val matcher = pattern.matcher(text)
        if (!matcher.find()) return null
        val value = matcher.group(1) ?: return null
        return value.toIntOrNull() ?: NAMES[value.uppercase()]
    }

    /**
     * The NR state by the configured regex, or by the default pattern when none is configured.
     */
    fun matchNrState(serviceState: ServiceState?, regex: String?): Int? {
        if (serviceState == null) return null
        val pattern = if (regex.isNullOrEmpty()) NR_STATE_PATTERN else Pattern.compile(regex)
        return matchPattern(serviceState.toString(), pattern)
    }

    companion object {
        @JvmField
        val NR_STATE_PATTERN: Pattern = Pattern.compile("nrState\\s*=\\s*(\\w+)", Pattern.CASE_INSENSITIVE)

        @JvmField
        val NR_FREQUENCY_RANGE_PATTERN: Pattern =
            Pattern.compile("nrFrequencyRange\\s*=\\s*(\\w+)", Pattern.CASE_INSENSITIVE)

        @JvmField
        val nrBearerPattern: Pattern = Pattern.compile("nrBearerStatus\\s*=\\s*(-?\\w+)", Pattern.CASE_INSENSITIVE)

        // Frequency range names as ServiceState prints them, then the NR state names.
        private val NAMES: Map<String, Int> = mapOf("UNKNOWN" to 0, "LOW" to 1, "MID" to 2, "HIGH" to 3, "MMWAVE" to 4) +
            NrState.values().associate { it.name to it.value }
    }
}
