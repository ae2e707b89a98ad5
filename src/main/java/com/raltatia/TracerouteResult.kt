package com.raltatia

/**
 * Result of the traceroute job. No file makes the job, so only the type the result mappers
 * dispatch on is here.
 */
class TracerouteResult : JobResult()
