/*
 * Checks the Bundle and Intent extra readers side by side: typed reads, defaults for missing or
 * mistyped values, the IllegalArgumentException messages, and lazy readers that look at the extras
 * only when first read.
 */
package com.melvinia.common.extensions

import android.content.Intent
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExtrasTest {

    @Test
    fun bundleExtrasFallBackThrowAndReadLazily() {
        val bundle = Bundle().apply { putInt("count", 3) }
        assertEquals(3, bundle.getExtra<Int>("count"))
        // The default makes T String, and the stored Int is not a String, so "none" comes back.
        assertEquals("none", bundle.getExtra("count", "none"))
        assertNull(bundle.getExtra<String>("missing"))
        val error = assertThrows(IllegalArgumentException::class.java) { bundle.requireExtra<String>("count") }
        // The default message names the key even though a value of another type is stored there.
        assertEquals("Required Bundle extra with key: \"count\" is null!", error.message)
        val name by bundle.extra<String>("name")
        val id by bundle.extraNotNull<Int>("id") { "no id" }
        // Written after the delegate is created but before it is read, and the lazy read still
        // sees it.
        bundle.putString("name", "Ada")
        assertEquals("Ada", name)
        assertEquals("no id", assertThrows(IllegalArgumentException::class.java) { id }.message)
    }

    @Test
    fun intentExtrasFallBackThrowAndReadLazily() {
        val intent = Intent().putExtra("count", 3)
        assertEquals(3, intent.getExtra<Int>("count"))
        assertEquals("none", intent.getExtra<String>("count", "none"))
        // The key is missing and the default is 4, so 4 is returned instead of an exception.
        assertEquals(4, intent.requireExtra("missing", 4))
        val error = assertThrows(IllegalArgumentException::class.java) { intent.requireExtra<String>("count") { "not text" } }
        assertEquals("not text", error.message)
        // The default "nobody" is not used, because "Ada" is put before the first read.
        val name by intent.extra<String>("name", "nobody")
        val count by intent.extraNotNull<Int>("count")
        intent.putExtra("name", "Ada")
        assertEquals("Ada" to 3, name to count)
    }
}
