/*
 * Keeps decrypted API secrets in memory and their encrypted form in the key-value store. load
 * decrypts a key and saves the result, and apiSecrets falls back to decrypting the stored value
 * when nothing is cached yet.
 */
package com.raltatia

class SdkSecretStore constructor(
    val keyValueRepository: KeyValueRepository,
    val secrets: SecretsProvider,
) {

    var cachedApiSecrets: ApiSecrets? = null

    val apiSecrets: ApiSecrets?
        get() {
            if (cachedApiSecrets != null) {
                return cachedApiSecrets
            }

            getStoredSecret()?.let {
                val result = secrets.decryptSecrets(it)
                // If nothing is stored or decryption gives no secrets, the getter returns null and
                // tries again on the next access.
                result.apiSecrets ?: return@let

                cachedApiSecrets = result.apiSecrets
            }

            return cachedApiSecrets
        }

    fun getStoredSecret(): String? {
        return keyValueRepository.getString(KEY_SDK_SECRET, null)
    }

    fun saveSecrets(result: SecretsProvider.SecretsResult) {
        // A result missing either form leaves both the store and the cache untouched.
        result.encryptedApiSecrets ?: return
        result.apiSecrets ?: return

        // Skips the write when the stored value already matches.
        if (getStoredSecret() != result.encryptedApiSecrets) {
            keyValueRepository.putString(KEY_SDK_SECRET, result.encryptedApiSecrets)
        }

        cachedApiSecrets = result.apiSecrets
    }

    /**
     * A key that decrypts to a secrets bundle is stored as the SDK secret; one that does not
     * gives a result without secrets.
     */
    fun load(key: String): SecretsProvider.SecretsResult =
        secrets.decryptSecrets(key).also { saveSecrets(it) }

    companion object {

        private const val KEY_SDK_SECRET = "sdk_secret"
    }
}
