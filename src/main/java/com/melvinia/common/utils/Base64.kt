/*
 * Declares an encoder contract. Its default method computes an HMAC-SHA256 over data using key,
 * then passes the raw MAC bytes to the implementer's encodeToString.
 */
package com.melvinia.common.utils

import java.security.SignatureException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Generates symmetric key signatures using the HMAC
 * method (Hash Message Authentication Code).
 */
interface Base64 {

    fun encodeToString(input: ByteArray): String
    fun decodeString(base64String: String): ByteArray

    fun encodeToRfc2104Hmac(data: String, key: String): String {
        try {
            // The blank checks throw inside the try, so the catch wraps them again and callers see
            // "Failed to generate HMAC : Input data must not be blank".
            val dataToEncode = data.ifBlank { throw SignatureException("Input data must not be blank") }
                .toByteArray()
            val signingKey = key.ifBlank { throw SignatureException("Signing key must not be blank") }
                .toByteArray()
            // Both strings become UTF-8 bytes, and HMAC accepts a key of any nonblank length.
            val signingKeySpec = SecretKeySpec(signingKey, HMAC_SHA256_ALGORITHM)
            val mac = Mac.getInstance(HMAC_SHA256_ALGORITHM)

            mac.init(signingKeySpec)

            val rawHmac = mac.doFinal(dataToEncode)

            return encodeToString(rawHmac)
        } catch (e: Exception) {
            throw SignatureException("Failed to generate HMAC : ${e.message}")
        }
    }

    companion object {
        const val HMAC_SHA256_ALGORITHM = "HmacSHA256"
    }
}
