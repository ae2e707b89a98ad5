/*
 * Turns an ApiSecrets into one '&'-joined string and back. encrypt makes a fresh AES key and runs
 * seven text fields through cryptor.encrypt with it. It then passes the key and each result
 * through encoder.encode and joins the eight pieces. decrypt splits on '&', decodes each piece,
 * and uses piece 0 as the key for cryptor.decrypt on the other seven. Both sides depend on the
 * same field order and the same charset, and the listed crypto failures become a null result while
 * other exceptions are rethrown.
 */
package com.raltatia

import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Locale
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException

class ApiSecretCipher (val encoder: Base64Encoder, val cryptor: AesCryptor){
    /**
     * Must be assigned before encrypt can fail, since its catch block calls logWarning; if it is
     * still unset, UninitializedPropertyAccessException is thrown and replaces the original error.
     */
    lateinit var crashReporter: LogSink
    /**
     * Every field is turned into bytes with this charset, and decrypt rebuilds Strings with
     * Kotlin's String(ByteArray), which also reads UTF-8, so the text round-trips.
     */
    val charset: Charset = Charset.forName("UTF-8")

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, BadPaddingException::class,
            IllegalBlockSizeException::class, NoSuchPaddingException::class)
    fun encrypt(apiSecret: ApiSecrets): String? {
        return try {
            // A new 256-bit AES key for every call; it is encoded as the first part of the result
            val random = SecureRandom()
            val keyGenerator = KeyGenerator.getInstance("AES")
            // A 256-bit key encodes to a 32-byte array, and decrypt hands that same array back to
            // cryptor from piece 0.
            keyGenerator.init(256, random)
            val key = keyGenerator.generateKey().encoded

            val encryptedKey = cryptor.encrypt(key, apiSecret.key.toByteArray(charset))
            val encryptedSecret = cryptor.encrypt(key, apiSecret.secret.toByteArray(charset))
            val encryptedId = cryptor.encrypt(key, apiSecret.id.toByteArray(charset))
            val encryptedClientId = cryptor.encrypt(key, apiSecret.clientId.toByteArray(charset))
            val encryptedAccessKey = cryptor.encrypt(key, apiSecret.accessKey.toByteArray(charset))
            val encryptedAccessSecret = cryptor.encrypt(key, apiSecret.accessSecret.toByteArray(charset))
            val encryptedClientSecret = cryptor.encrypt(key, apiSecret.clientSecret.toByteArray(charset))

            // The eight %s slots hold, in order, the key, key field, secret, id, clientId,
            // accessKey, accessSecret and clientSecret; decrypt reads indices 0 to 7 in exactly
            // this order, so both must change together.
            String.format(
                    Locale.US, "%s&%s&%s&%s&%s&%s&%s&%s",
                    encoder.encode(key),
                    encoder.encode(encryptedKey),
                    encoder.encode(encryptedSecret),
                    encoder.encode(encryptedId),
                    encoder.encode(encryptedClientId),
                    encoder.encode(encryptedAccessKey),
                    encoder.encode(encryptedAccessSecret),
                    encoder.encode(encryptedClientSecret))
        } catch (e: Exception) {
            crashReporter.logWarning("Error encrypting secret : $e")
            // Only the five listed exceptions map to null; anything else, such as a runtime error
            // from cryptor or encoder, is thrown again after the warning is logged.
            when (e) {
                is NoSuchPaddingException,
                is NoSuchAlgorithmException,
                is InvalidKeyException,
                is BadPaddingException,
                is IllegalBlockSizeException -> null
                else -> throw e
            }

        }
    }

    @Throws(InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
            BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class)
    fun decrypt(encryptedData: String): ApiSecrets? {
        return try {
            // Parts are in the order written by encrypt: the key first, then the encrypted fields
            val secrets = encryptedData.split("&").toTypedArray()

            val key = encoder.decode(secrets[0])
            val encryptedKey = encoder.decode(secrets[1])
            val encryptedSecret = encoder.decode(secrets[2])
            val encryptedId = encoder.decode(secrets[3])
            val encryptedClientId = encoder.decode(secrets[4])
            val encryptedAccessKey = encoder.decode(secrets[5])
            val encryptedAccessSecret = encoder.decode(secrets[6])
            val encryptedClientSecret = encoder.decode(secrets[7])

            val apiKey = cryptor.decrypt(key, encryptedKey)
            val secret = cryptor.decrypt(key, encryptedSecret)
            val id = cryptor.decrypt(key, encryptedId)
            val clientId = cryptor.decrypt(key, encryptedClientId)
            val accessKey = cryptor.decrypt(key, encryptedAccessKey)
            val accessSecret = cryptor.decrypt(key, encryptedAccessSecret)
            val clientSecret = cryptor.decrypt(key, encryptedClientSecret)


            // extra is not part of the encoded string, so it always comes back empty.
            ApiSecrets(
                    id = String(id),
                    key = String(apiKey),
                    secret = String(secret),
                    clientId = String(clientId),
                    clientSecret = String(clientSecret),
                    extra = "",
                    accessKey = String(accessKey),
                    accessSecret = String(accessSecret))
        } catch (e: Exception) {
            e.toString()
            // Nothing is logged on this path; InvalidAlgorithmParameterException also yields null
            // here.
            when (e) {
                is NoSuchPaddingException,
                is NoSuchAlgorithmException,
                is InvalidKeyException,
                is BadPaddingException,
                is InvalidAlgorithmParameterException,
                is IllegalBlockSizeException -> null
                else -> throw e
            }

        }

    }
}
