package com.raltatia

/**
 * Data rate limits of the low data transfer job; a limit of 0 turns its check off.
 */
data class DataLimits(
    val mobileDataLimitBytesPerSec: Long = 0,
    val totalDataLimitBytesPerSec: Long = 0,
    val timeSpanSec: Long = 0
)
