/*
 * Turns a ReportHeaders into a HashMap keyed by fixed upper-case header names, with one entry per
 * field.
 */
package com.raltatia

internal class ReportHeaderMapper : Mapper<Any, Any?> {
    override fun map(input: Any): Any? {
        // Any input that is not a ReportHeaders throws ClassCastException here.
        val reportHeaders = input as ReportHeaders

        // HashMap accepts null values, so a null header field still yields its key with a null
        // value.
        return hashMapOf<String, Any?>().apply {
            put("TIME", reportHeaders.time)
            put("APP_VRS_CODE", reportHeaders.appVersionCode)
            put("DC_VRS_CODE", reportHeaders.dcVersionCode)
            put("DB_VRS_CODE", reportHeaders.dbVersionCode)
            put("ANDROID_VRS", reportHeaders.androidVersion)
            put("ANDROID_SDK", reportHeaders.androidSdk)
            put("CLIENT_VRS_CODE", reportHeaders.clientVersionCode)
            put("COHORT_ID", reportHeaders.cohortId)
            put("REPORT_CONFIG_REVISION", reportHeaders.reportConfigRevision)
            put("REPORT_CONFIG_ID", reportHeaders.reportConfigId)
            put("CONFIG_HASH", reportHeaders.configHash)
            put("REFLECTION", reportHeaders.reflection)
        }
    }
}
