package com.raltatia

typealias GroupedJobResult = CoreResult

/**
 * Result of the core job: its telephony readings, each uploaded as a row of its own.
 */
data class CoreResult(
    override val id: Long,
    override val taskId: Long,
    override val taskName: String,
    override val jobType: String,
    override val dataEndpoint: String,
    override val timeOfResult: Long,
    val items: List<TelephonySnapshot>
) : JobResult() {
    val results: List<TelephonySnapshot> get() = items
}
