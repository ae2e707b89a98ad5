package com.raltatia

/**
 * Two-way conversion: map turns an A into a B, mapBack a B into an A.
 */
interface DataMapper<A, B> {
    fun map(input: A): B

    fun mapBack(input: B): A
}
