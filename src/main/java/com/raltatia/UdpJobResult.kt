package com.raltatia

typealias UdpResult = UdpJobResult

/**
 * Result of a UDP test: what was sent, the echoes, timings and the server it ran against.
 */
data class UdpJobResult(
    override val id: Long,
    override val taskId: Long,
    override val taskName: String,
    override val jobType: String,
    override val dataEndpoint: String,
    override val timeOfResult: Long,
    val packetsSent: Int,
    val payloadSize: Int,
    val targetSendKbps: Int,
    val echoFactor: Float,
    val providerName: String?,
    val ip: String?,
    val host: String?,
    val sentTimes: String?,
    val receivedTimes: String?,
    val traffic: String?,
    val networkChanged: Boolean,
    val events: String?,
    val testName: String
) : JobResult()
