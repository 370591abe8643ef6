/*
 * Checks that AndroidResourcesProvider, built once from an activity, resolves Material library
 * strings, plurals and colours through the AndroidResources interface, without a context at each
 * call.
 */
package com.melvinia.common.view

import com.melvinia.common.activity
import com.melvinia.common.view.resources.AndroidResources
import com.melvinia.common.view.resources.AndroidResourcesProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.google.android.material.R as MaterialR

@RunWith(RobolectricTestRunner::class)
class AndroidResourcesProviderTest {

    @Test
    fun resolvesStringsPluralsAndColoursWithoutAContext() {
        val resources: AndroidResources = AndroidResourcesProvider(activity())
        assertEquals("3/10", resources.string(MaterialR.string.character_counter_pattern, 3, 10))
        assertEquals("Error", resources.string(MaterialR.string.error_icon_content_description))
        // With quantity 1 and the argument 1 the plural is formatted; with no format arguments,
        // quantity 5 returns the raw "%d" pattern.
        assertEquals("1 new notification", resources.quantityString(MaterialR.plurals.mtrl_badge_content_description, 1, 1))
        assertEquals("%d new notifications", resources.quantityString(MaterialR.plurals.mtrl_badge_content_description, 5))
        // Colours come back as ARGB ints.
        assertEquals(0xfffafafa.toInt(), resources.color(MaterialR.color.material_grey_50))
    }
}
