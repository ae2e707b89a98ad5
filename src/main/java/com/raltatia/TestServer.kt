/*
 * Pairs an endpoint string with a name as an immutable value.
 */
package com.raltatia

data class TestServer(
    val endpoint: String,
    val name: String
)
