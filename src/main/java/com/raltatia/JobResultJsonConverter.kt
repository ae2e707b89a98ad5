/*
 * Converts a CellRecord to a JSONObject and back, with one fixed key per field. map writes a key
 * only when its field is non-null, so a null field leaves no key at all. mapBack rebuilds the
 * record from the same keys through the getStringIfKeyPresent, getFloatIfKeyPresent and
 * getIntIfKeyPresent extensions. Both methods take and return Any and cast their input.
 */
package com.raltatia

import org.json.JSONObject

class JobResultJsonConverter : DataMapper<Any, Any> {

    override fun map(input: Any): Any {
        // Unchecked cast: any input other than a CellRecord throws ClassCastException.
        val ufJob = input as CellRecord
        val jsonObject = JSONObject()

        ufJob.endpointName?.let {
            jsonObject.put("JOB_RESULT_ENDPOINT_NAME", it)
        }
        ufJob.endpointUrl?.let {
            jsonObject.put("JOB_RESULT_ENDPOINT_URL", it)
        }
        ufJob.hostname?.let {
            jsonObject.put("JOB_RESULT_HOSTNAME", it)
        }
        // mean and median come back through getFloatIfKeyPresent, and min, max and nr through
        // getIntIfKeyPresent, so each value written must convert to that type when read.
        ufJob.mean?.let {
            jsonObject.put("JOB_RESULT_MEAN", it)
        }
        ufJob.median?.let {
            jsonObject.put("JOB_RESULT_MEDIAN", it)
        }
        ufJob.min?.let {
            jsonObject.put("JOB_RESULT_MIN", it)
        }
        ufJob.max?.let {
            jsonObject.put("JOB_RESULT_MAX", it)
        }
        ufJob.nr?.let {
            jsonObject.put("JOB_RESULT_NR", it)
        }
        ufJob.full?.let {
            jsonObject.put("JOB_RESULT_FULL", it)
        }
        ufJob.ip?.let {
            jsonObject.put("JOB_RESULT_IP", it)
        }
        // success is read back as a float in mapBack, not as a boolean.
        ufJob.success?.let {
            jsonObject.put("JOB_RESULT_SUCCESS", it)
        }
        ufJob.results?.let {
            jsonObject.put("JOB_RESULT_RESULTS", it)
        }

        return jsonObject
    }

    override fun mapBack(input: Any): Any {
        // Any input other than a JSONObject throws ClassCastException.
        val jsonObject = input as JSONObject

        // Keys must match those written in map exactly; a key renamed on only one side breaks the
        // round trip for that field.
        return CellRecord(
            endpointName = jsonObject.getStringIfKeyPresent("JOB_RESULT_ENDPOINT_NAME"),
            endpointUrl = jsonObject.getStringIfKeyPresent("JOB_RESULT_ENDPOINT_URL"),
            hostname = jsonObject.getStringIfKeyPresent("JOB_RESULT_HOSTNAME"),
            mean = jsonObject.getFloatIfKeyPresent("JOB_RESULT_MEAN"),
            median = jsonObject.getFloatIfKeyPresent("JOB_RESULT_MEDIAN"),
            min = jsonObject.getIntIfKeyPresent("JOB_RESULT_MIN"),
            max = jsonObject.getIntIfKeyPresent("JOB_RESULT_MAX"),
            nr = jsonObject.getIntIfKeyPresent("JOB_RESULT_NR"),
            full = jsonObject.getStringIfKeyPresent("JOB_RESULT_FULL"),
            ip = jsonObject.getStringIfKeyPresent("JOB_RESULT_IP"),
            success = jsonObject.getFloatIfKeyPresent("JOB_RESULT_SUCCESS"),
            results = jsonObject.getStringIfKeyPresent("JOB_RESULT_RESULTS")
        )
    }
}
