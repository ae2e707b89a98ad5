/*
 * Flattens a LatencyResult into a string-keyed map. It writes two top-level fields, then up to
 * eleven fields per endpoint under keys carrying the endpoint's index. Null fields are left out,
 * not stored as null.
 */
package com.raltatia

class SpeedTestParamsMapper : Mapper<Any, Any> {

    override fun map(dataResult: Any): Any {
        @Suppress("UNCHECKED_CAST")
        val latencyResult: LatencyResult = dataResult as LatencyResult
        val map = HashMap<String, Any>()

        latencyResult.unreliable?.let {
            map.put("SP_LAT_UNRELIABLE", it)
        }

        latencyResult.events?.let {
            map.put("SP_LAT_EVENTS", it)
        }

        // Indexes follow list order from 0. For example, the third endpoint's median goes under
        // SP_HTTP_LAT_2_MEDIAN, and its missing fields simply have no key.
        latencyResult.endpointResults.forEachIndexed { index, result ->
            result.name?.let {
                map.put(buildKey(index, "_NAME"), it)
            }

            result.url?.let {
                map.put(buildKey(index, "_URL"), it)
            }
            result.meanLatency?.let {
                map.put(buildKey(index, "_MEAN"), it)
            }
            result.medianLatency?.let {
                map.put(buildKey(index, "_MEDIAN"), it)
            }

            result.successRate?.let {
                map.put(buildKey(index, "_SUCC"), it)
            }

            result.maxLatency?.let {
                map.put(buildKey(index, "_MAX"), it)
            }

            result.minLatency?.let {
                map.put(buildKey(index, "_MIN"), it)
            }

            result.fullResult?.let {
                map.put(buildKey(index, "_FULL"), it)
            }

            result.requestCount?.let {
                map.put(buildKey(index, "_NR"), it)
            }

            result.ip?.let {
                map.put(buildKey(index, "_IP"), it)
            }

            result.host?.let {
                map.put(buildKey(index, "_HOST"), it)
            }
        }
        return map
    }

    private fun buildKey(i: Int, name: String): String {
        return "SP_HTTP_LAT_$i$name"
    }
}
