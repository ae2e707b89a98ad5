package com.raltatia

/**
 * Result of the reflection job, the type the result mappers dispatch on; the job finishes without
 * one.
 */
class ReflectionResult : JobResult()
