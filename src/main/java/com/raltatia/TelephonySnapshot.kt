package com.raltatia

/**
 * One telephony reading of the core job, an item of a [CoreResult]. No file makes the job, so only
 * the type the upload dispatches on is here.
 */
class TelephonySnapshot : JobResult()
