/*
 * Encodes and decodes Base64 through the Android platform codec, with no padding and no line
 * breaks.
 */
package com.melvinia.common.utils

class AndroidBase64 : Base64 {

    override fun encodeToString(input: ByteArray): String {
        return android.util.Base64.encodeToString(input, FLAGS)
    }

    override fun decodeString(base64String: String): ByteArray {
        return android.util.Base64.decode(base64String, FLAGS)
    }

    private companion object {
        /**
         * Both methods share these flags, so encoding and decoding stay consistent.
         */
        @Suppress("Deprecation")
        const val FLAGS = android.util.Base64.NO_PADDING or android.util.Base64.NO_WRAP
    }
}
