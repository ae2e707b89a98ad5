package com.raltatia

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SecretsTest {
    private val locator = ServiceLocator().apply { setApplication(RuntimeEnvironment.getApplication()) }
    private val secrets = ApiSecrets("id", "key", "secret", "client", "client-secret", "", "access", "access-secret")

    @Test
    fun aSecretsBundleKeyIsStoredAndReadBackDecrypted() {
        val bundle = ApiSecretCipher(Base64Encoder(), AesCryptor()).encrypt(secrets)!!
        assertEquals(secrets, locator.apiSecretsRepository().load(bundle).apiSecrets)
        assertEquals(bundle, locator.preferences().getString("sdk_secret", null))

        val reread = SdkSecretStore(locator.preferences(), SecretsProvider(ApiSecretCipher(Base64Encoder(), AesCryptor())))
        val first = reread.apiSecrets
        assertEquals(secrets, first)
        assertSame(first, reread.apiSecrets)
    }

    @Test
    fun aBundleThatDoesNotDecryptIsNotStored() {
        val cipher = ApiSecretCipher(Base64Encoder(), AesCryptor())
        val parts = cipher.encrypt(secrets)!!.split("&").toMutableList()
        parts[0] = cipher.encrypt(secrets)!!.split("&")[0]
        assertNull(locator.apiSecretsRepository().load(parts.joinToString("&")).apiSecrets)
        assertNull(locator.preferences().getString("sdk_secret", null))
        assertNull(locator.apiSecretsRepository().apiSecrets)
    }
}
