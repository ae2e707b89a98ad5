package com.raltatia

/**
 * Decrypts a stored or given secrets bundle with ApiSecretCipher.
 */
class SecretsProvider(private val cipher: ApiSecretCipher) {

    /**
     * apiSecrets is null when the bundle does not decrypt; the encrypted form is kept as given.
     */
    fun decryptSecrets(encryptedApiSecrets: String): SecretsResult =
        SecretsResult(cipher.decrypt(encryptedApiSecrets), encryptedApiSecrets)

    data class SecretsResult(
        val apiSecrets: ApiSecrets?,
        val encryptedApiSecrets: String?
    )
}
