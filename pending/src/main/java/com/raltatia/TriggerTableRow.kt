package com.raltatia

/**
 * A trigger row: its id and name.
 */
data class TriggerTableRow(val id: Long, val name: String)
