/*
 * Converts between stored CellRecord rows and SpeedMeasurementResult.Result objects. map copies
 * stored fields straight across. mapBack instead derives statistics from the raw samples: average,
 * median, min, max, count, positive share and two string forms of the samples. Both take and
 * return Any, so the wrong input type fails with ClassCastException.
 */
package com.raltatia

import com.raltatia.sdk.common.measurements.speedtest.SpeedMeasurementResult
import java.text.DecimalFormat
import java.text.Format
import org.json.JSONArray

class SpeedResultConverter : DataMapper<Any, Any> {
    override fun map(input: Any): Any {
        val record = input as CellRecord
        val endpointName = record.name
        val url = record.url

        val final = SpeedMeasurementResult.Result(
            endpointName,
            url,
            record.measurementId,
            record.dataTag,
            record.resultsJson
        )
        return final

    }

    override fun mapBack(input: Any): Any {
        val result = input as SpeedMeasurementResult.Result
        val name = result.endpoint.name
        val url = result.endpoint.url
        val measurementId = result.measurementId
        val average = result.average()
        val results = result.results
        // With no samples, -1 is used for the median, and the same value is used for min, max and
        // the positive ratio.
        val median = if (results != null && !results.isEmpty()) SpeedMeasurementResult.percentile(results, 50) else -1.0f
        // Truncated to three decimal places
        val roundedMedian = (median * 1000).toInt() / 1000.0f
        // Only non-negative samples can be the minimum. If every sample is negative, lowest stays
        // Float.MAX_VALUE and rounds to Int.MAX_VALUE.
        val min = if (results != null && !results.isEmpty()) {
            var lowest = Float.MAX_VALUE
            results.forEach { value ->
                if (value >= 0 && value < lowest) {
                    lowest = value
                }
            }
            lowest
        } else -1.0f
        // Math.round on a Float gives an Int, so 3.5 becomes 4 and -1.0 becomes -1.
        val roundedMin = Math.round(min)
        val roundedMax = Math.round(if (results != null && !results.isEmpty()) results.max() else -1.0f)
        val count = results.size
        // This JSON keeps full float values, unlike the three-decimal string built below.
        val jsonArray = JSONArray()
        val iterator = results.iterator()
        while (iterator.hasNext()) {
            jsonArray.put(iterator.next().toFloat())
        }
        val resultsJson = jsonArray.toString()
        val dataTag = result.dataTag
        // Share of samples above zero; for example, 0, 2 and 3 give 2/3, about 0.667.
        val positiveRatio = if (results != null && !results.isEmpty()) {
            results.fold(0.0f) { ratio, speed ->
                if (speed > 0.0f) ratio + 1 else ratio
            } / results.size
        } else -1.0f
        // Each sample gets exactly three decimals. Decimal commas become dots before the ", "
        // separator is added, and spaces are then removed, so 1.5 and 2 give 1.500,2.000 before
        // bracketing.
        val format: Format =DecimalFormat("0.000")
        val sb = StringBuilder()
        var index = 0
        val size = results.size
        while (true) {
            val inRange = index < size
            if (!inRange) {
                break
            }
            val sample: Float = results[index]
            var text: String = sample.toString()
            // If formatting throws IllegalArgumentException, the plain toString form is kept.
            try {
                text = format.format(sample)
            } catch (e: IllegalArgumentException) {
            }
            val normalized: String = text.replace(",", ".")
            sb.append(normalized)
            val isNotLast = index < size - 1
            if (isNotLast) {
                sb.append(", ")
            }
            ++index
        }
        val joined: String = sb.toString()
        val compact: String = joined.replace(" ", "")
        val formatted = StringConcat.concat("[", compact, "]")
        return CellRecord(name, url, measurementId, average, roundedMedian, roundedMin, roundedMax, count, formatted, dataTag, positiveRatio, resultsJson)
    }
}
