/*
 * Converts a core result to and from JSON: the shared task fields come from the base mapper, and
 * the telephony snapshots travel as an array under one key. Reading back rebuilds each snapshot
 * with the item mapper passed in and combines the snapshots with the base fields into a new
 * result.
 */
package com.raltatia

import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList

class CoreResultMapper(private val coreResultItemMapper: ResultItemMapper<TelephonySnapshot>) : ResultItemMapper<CoreResult>() {

    override fun map(input: CoreResult): JSONObject {
        val json = super.toJson(input)

        val arr = JSONArray()
        input.items.forEach {
            arr.put(it.toJson())
        }

        json.put("CORE_RESULT_ITEMS", arr)
        return json
    }

    override fun mapBack(input: JSONObject): CoreResult {

        val base = super.fromJson(input)

        val coreResultItemsAsString = input.getStringIfKeyPresent("CORE_RESULT_ITEMS")
        val coreResultItems = ArrayList<TelephonySnapshot>()

        if (coreResultItemsAsString != null) {
            val jsonArray = JSONArray(coreResultItemsAsString)
            for (i in 0 until jsonArray.length()) {
                val jsonFromArray = jsonArray.getString(i)
                val jsonObject = JSONObject(jsonFromArray)
                val result = coreResultItemMapper.mapBack(jsonObject)
                coreResultItems.add(result)
            }
        } else {
            // Without the array key, the whole object is read as a single snapshot, so a flat
            // payload still yields one item.
            coreResultItems.add(coreResultItemMapper.mapBack(input))
        }
        return CoreResult(
                base.id,
                base.taskId,
                base.taskName,
                base.jobType,
                base.dataEndpoint,
                base.timeOfResult,
                coreResultItems
        )
    }
}
