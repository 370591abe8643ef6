/*
 * Covers the HMAC and Base64 helpers, the email and URL validators, and the rules for Name
 * initials and full names.
 */
package com.melvinia.common.utils

import com.melvinia.common.validator.EmailValidator
import com.melvinia.common.validator.UrlValidator
import java.security.SignatureException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    @Test
    fun hmacMatchesRfc4231CaseTwoAndRefusesBlankInput() {
        // A keyed hash of a fixed message is compared with a fixed expected encoding; the round
        // trip through encodeToString and decodeString returns the original bytes.
        val base64: Base64 = AndroidBase64()
        assertEquals(
            "W9zBRr9gdU5qBCQmCJV1x1oAPwidJzmDnexYuWTsOEM",
            base64.encodeToRfc2104Hmac("what do ya want for nothing?", "Jefe")
        )
        assertEquals("Jefe", String(base64.decodeString(base64.encodeToString("Jefe".toByteArray()))))
        // A whitespace-only key counts as blank, and the message carries the fixed prefix; empty
        // data is refused as well.
        val blankKey = assertThrows(SignatureException::class.java) { base64.encodeToRfc2104Hmac("data", " ") }
        assertEquals("Failed to generate HMAC : Signing key must not be blank", blankKey.message)
        assertThrows(SignatureException::class.java) { base64.encodeToRfc2104Hmac("", "key") }
    }

    @Test
    fun validatorsAcceptGoodInputAndRejectBad() {
        // An address whose domain has no dot is rejected.
        assertTrue(EmailValidator().isValid("ada@example.com"))
        assertFalse(EmailValidator().isValid("ada@localhost"))
        assertTrue(UrlValidator().isValid("https://example.com/a"))
        assertFalse(UrlValidator().isValid("example dot com"))
        val url = "https://example.com/abc"
        // maxLength is inclusive: the 23-character URL passes at 23 and fails at 22.
        assertTrue(UrlValidator(maxLength = url.length).isValid(url))
        assertFalse(UrlValidator(maxLength = url.length - 1).isValid(url))
    }

    @Test
    fun namesGiveFullNamesAndInitials() {
        // Initials are the upper-cased first letters. Explicit full and nameInitials values win
        // over computed ones, and a blank last name is ignored.
        assertEquals("AL", Name(first = "ada", last = "lovelace").initials)
        assertEquals("Ada Lovelace", Name(first = "Ada", last = "Lovelace").fullName)
        assertEquals("Countess", Name(first = "Ada", full = "Countess", nameInitials = "C").fullName)
        assertEquals("C", Name(first = "Ada", nameInitials = "C").initials)
        assertEquals("Ada", Name(first = "Ada", last = " ").fullName)
        assertEquals("A", Name(first = "Ada", last = " ").initials)
        val nobody: Name? = null
        // A null Name yields an empty string instead of failing.
        assertEquals("", nobody.initials)
        // Surrounding spaces are trimmed and middle words skipped, so "mary ann smith" gives "MS".
        assertEquals("MS", "  mary ann smith ".initials())
        assertEquals("M", "mary".initials())
    }
}
