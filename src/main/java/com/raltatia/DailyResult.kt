package com.raltatia

/**
 * Result of the daily job. No file makes the job, so only the type the result mappers dispatch on
 * is here.
 */
class DailyResult : JobResult()
