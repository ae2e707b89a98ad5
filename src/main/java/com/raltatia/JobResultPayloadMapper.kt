package com.raltatia

import com.raltatia.sdk.data.job.JobType
import org.json.JSONArray
import org.json.JSONObject

/**
 * A job result as the data of its stored record, and back. Download and UDP results go through
 * their own mappers, a latency result keeps its endpoint items as [JobResultJsonConverter] writes
 * them; the others keep the shared keys of [ResultItemMapper] and their own (fillJson). Read back,
 * a public IP result keeps its IPs and a type without a reader comes back with its shared fields
 * only.
 */
class JobResultPayloadMapper : DataMapper<JobResult, String> {
    private val downloadResultMapper = DownloadResultMapper()
    private val udpResultMapper = UdpJobResultConverter()
    private val latencyItemMapper = JobResultJsonConverter()

    private val jobResultMapper = object : ResultItemMapper<JobResult>() {
        override fun map(input: JobResult): JSONObject = toJson(input).also { input.fillJson(it) }

        override fun mapBack(input: JSONObject): JobResult = fromJson(input)
    }

    override fun map(input: JobResult): String = when (input) {
        is DownloadJobResult -> downloadResultMapper.map(input)
        is UdpJobResult -> udpResultMapper.map(input)
        is LatencyResult -> jobResultMapper.toJson(input).apply {
            put("connection_type", input.connectionType)
            putOpt("unreliable", input.unreliable)
            putOpt("events", input.events)
            put("endpoint_results", JSONArray(input.endpointResults.map { latencyItemMapper.map(it) }))
        }
        else -> jobResultMapper.map(input)
    }.toString()

    override fun mapBack(input: String): JobResult {
        val json = JSONObject(input)
        val base = jobResultMapper.fromJson(json)
        return when (JobType.fromValue(base.jobType)) {
            JobType.DOWNLOAD_SPEED -> downloadResultMapper.mapBack(json)
            JobType.UDP -> udpResultMapper.mapBack(json)
            JobType.LATENCY -> LatencyResult(
                base.id, base.taskId, base.taskName, base.jobType, base.dataEndpoint, base.timeOfResult,
                json.getInt("connection_type"), json.getIntIfKeyPresent("unreliable"),
                json.getJSONArray("endpoint_results").let { items ->
                    (0 until items.length()).map { latencyItemMapper.mapBack(items.getJSONObject(it)) as CellRecord }
                },
                json.getStringIfKeyPresent("events")
            )
            JobType.PUBLIC_IP -> PublicIpJobResult(
                base.id, base.taskId, base.taskName, base.jobType, base.dataEndpoint, base.timeOfResult,
                json.getStringIfKeyPresent("public_ip"), json.getStringIfKeyPresent("local_ip")
            )
            else -> base
        }
    }
}
