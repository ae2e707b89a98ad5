/*
 * Holds one row that pairs a numeric id with a name; as a data class, it compares by value.
 */
package com.raltatia

data class BroadcastReceiverTableRow(val id: Long, val name: String)
