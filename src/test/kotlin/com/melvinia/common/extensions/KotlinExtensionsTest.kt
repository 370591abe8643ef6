/*
 * Pins the behaviour of the general Kotlin helpers: empty versus blank string checks,
 * null-tolerant booleans and collections, locale-dependent number formatting, the log-then-recover
 * flow operator and click throttling.
 */
package com.melvinia.common.extensions

import android.view.View
import com.melvinia.common.RecordingLogger
import com.melvinia.common.activity
import com.melvinia.common.utils.HsLog
import java.util.Locale
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KotlinExtensionsTest {

    @Test
    fun stringHelpersTellEmptyFromBlank() {
        // Expects null rather than " ". This package's ifEmpty outranks the default-imported
        // standard one, and it gives null when the string is not empty.
        assertEquals(null, " ".ifEmpty { 5 })
        assertEquals(5, "".ifEmpty { 5 })
        assertEquals(5, " ".ifNotEmpty { 5 })
        // " " is not empty but is blank, so the blank checks answer the opposite of the empty
        // ones.
        assertEquals(5, " ".ifBlank { 5 })
        assertNull(" ".ifNotBlank { 5 })
        assertNull(" ".ifNullOrEmpty { 5 })
        assertEquals(5, null.ifNullOrEmpty { 5 })
        assertEquals(5, " ".ifNotNullOrEmpty { 5 })
        assertEquals(5, " ".ifNullOrBlank { 5 })
        assertNull(" ".ifNotNullOrBlank { 5 })
        assertEquals("x", null.or("x"))
        // Length 3 against a limit of 3 passes by default because the limit is inclusive. With
        // inclusive set to false the result is null.
        assertEquals("abc", "abc".takeIfShorterThan(3))
        assertNull("abc".takeIfShorterThan(3, inclusive = false))
        // Form encoding turns a space into "+", "&" into %26 and é into its two UTF-8 bytes.
        assertEquals("a+b%26c%C3%A9", "a b&cé".urlEncode())
        assertTrue("ada@example.com".isValidEmail())
    }

    @Test
    fun booleanCollectionAndNumberHelpers() {
        assertFalse(null.orFalse())
        assertTrue(null.orTrue())
        assertFalse(null.isTrue())
        // A null Boolean is neither true for isTrue nor true for isFalse.
        assertFalse(null.isFalse())
        assertTrue(listOf("one").isSingle())
        // A single null element still counts as single.
        assertTrue(listOf<String?>(null).isSingle())
        assertFalse(listOf("one", "two").isSingle())
        assertFalse((null as List<String>?).isNotNullOrEmpty())
        val default = Locale.getDefault()
        // The default locale is process-wide, so it is restored in finally for later tests.
        try {
            Locale.setDefault(Locale.US)
            assertEquals("2,954,556,547", 2_954_556_547L.formatNumber())
            // Two fraction digits are kept by default, while the argument 4 keeps 1.0001 whole.
            assertEquals("15,762.12", 15_762.123456789.formatNumber())
            assertEquals("1.0001", 1.0001.formatNumber(4))
            Locale.setDefault(Locale.GERMANY)
            // Germany uses "." as the grouping separator.
            assertEquals("1.000", 1_000.formatNumber())
        } finally {
            Locale.setDefault(default)
        }
    }

    @Test
    fun logAndCatchLogsThenRunsItsAction() {
        val logger = RecordingLogger().also { HsLog.init(it) }
        val values = runBlocking {
            // Emits 1 and then fails. The recovery action emits 2 only if the error was already
            // logged, so [1, 2] proves the log comes first.
            flow { emit(1); throw IllegalStateException("broken") }
                .logAndCatch { emit(if (logger.lines.isEmpty()) -1 else 2) }
                .toList()
        }
        assertEquals(listOf(1, 2), values)
        // Logged at error level as the exception's toString.
        assertEquals(listOf("E java.lang.IllegalStateException: broken"), logger.lines)
    }

    @Test
    fun throttledClickDropsASecondClickInsideTheInterval() {
        val button = View(activity())
        val clicked = mutableListOf<View>()
        button.throttledClick { clicked += it }
        button.performClick()
        // The second click comes straight after the first, inside the throttle interval, so only
        // one click reaches the listener.
        button.performClick()
        assertEquals(listOf(button), clicked)
    }
}
