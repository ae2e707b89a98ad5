/*
 * Converts a list of RankedEntry into a JSONArray of four-key objects, and parses one such object
 * back.
 */
package com.raltatia

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class VideoQualityJsonConverter(
    private val crashReporter: LogSink,
) {

    fun toJsonArray(videoQualities: List<RankedEntry>): JSONArray {
        return try {
            JSONArray().apply {
                videoQualities.forEach { videoQuality ->
                    this.put(
                        JSONObject().apply {
                            put("probability", videoQuality.probability)
                            put("quality", videoQuality.quality)
                            put("resource", videoQuality.resource)
                            put("routine", videoQuality.routine)
                        }
                    )
                }
            }
        } catch (jsonException: JSONException) {
            // A JSONException drops everything built so far: it is logged and an empty array is
            // returned.
            crashReporter.logThrowable(jsonException)
            JSONArray()
        }
    }

    fun parseVideoQuality(videoQualityJson: JSONObject): RankedEntry {
        // A missing or non-numeric probability becomes 0. A missing quality, resource or routine
        // makes getString throw JSONException, which this method does not catch.
        return RankedEntry(
            probability = videoQualityJson.optInt("probability", 0),
            quality = videoQualityJson.getString("quality"),
            resource = videoQualityJson.getString("resource"),
            routine = videoQualityJson.getString("routine")
        )
    }

}
