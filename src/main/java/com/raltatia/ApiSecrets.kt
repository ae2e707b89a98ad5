package com.raltatia

/**
 * The API secrets bundle that ApiSecretCipher encrypts field by field; RaltatiaSdk reads its
 * last two keys when it is initialised.
 */
data class ApiSecrets(
    val id: String,
    val key: String,
    val secret: String,
    val clientId: String,
    val clientSecret: String,
    val extra: String,
    val accessKey: String,
    val accessSecret: String,
    val osApiKey: String? = null,
    val tutelaApiKey: String? = null
)
