/*
 * Two Bundle helpers: one stores an enum's name under the fixed key EXECUTION_TYPE, the other
 * renders every entry as comma-separated key:value text inside braces.
 */
package com.raltatia

import android.os.Bundle

fun Bundle.putEnumExtra(enumExtra: Enum<*>?) {
    putString("EXECUTION_TYPE", enumExtra?.name)
}

fun Bundle.logToString(): String {
    val sb = StringBuilder()
    var isFirst = true

    sb.append('{')
    for (key in keySet()) {
        if (isFirst) {
            isFirst = false
        } else {
            sb.append(',')
        }

        val value = get(key)
        // Nested Bundles recurse, so {a:1,b:{c:2}} shows inner entries instead of the Bundle's own
        // toString.
        if (value is Bundle) {
            sb.append(key).append(':')
            sb.append(value.logToString())
        } else {
            sb.append(key).append(':').append(value)
        }
    }
    sb.append('}')
    return sb.toString()
}
