/*
 * Renders a list as bracketed element strings, e.g. [1, null] → "[1, null]".
 */
package com.raltatia

class ListToStringConverter : Mapper<List<*>, String> {
    override fun map(input: List<*>): String {
        return input.map { it.toString() }.toString()
    }
}
