package com.raltatia

data class InnerTubeConfig(
    val url: String,
    val key: String,
    val clientName: String,
    val clientVersion: String
)
