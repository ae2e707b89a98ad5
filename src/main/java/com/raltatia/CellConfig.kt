package com.raltatia

/**
 * How the cell readers read the service state: the regex whose first group is the NR state
 * (empty: the built-in pattern).
 */
data class CellConfig(
    val nrStateRegex: String = "",
)
