package com.raltatia

import org.json.JSONObject

/**
 * The upload fields of a result type that has no upload mapper of its own: the keys it writes
 * itself (fillJson).
 */
class JobResultUploadMapper : Mapper<JobResult, Map<String, Any?>> {
    override fun map(result: JobResult): Map<String, Any?> {
        val json = JSONObject().also { result.fillJson(it) }
        return json.keys().asSequence().associateWith { json.get(it) }
    }
}
