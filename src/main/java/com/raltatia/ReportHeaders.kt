package com.raltatia

/**
 * The header fields of a results upload: when, the app, SDK, database and Android versions, and
 * the config the results were collected under.
 */
data class ReportHeaders(
    val time: Long?,
    val appVersionCode: Long?,
    val dcVersionCode: Int?,
    val dbVersionCode: Int?,
    val androidVersion: String?,
    val androidSdk: Int?,
    val clientVersionCode: String?,
    val cohortId: String?,
    val reportConfigRevision: Int?,
    val reportConfigId: Int?,
    val configHash: String?,
    val reflection: String?
)
