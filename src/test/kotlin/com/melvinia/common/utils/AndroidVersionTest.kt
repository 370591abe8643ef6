/*
 * Pins the reported version to R through test(), checks exact, at-or-above and at-or-below
 * comparisons, then restores the previous static value through reflection.
 */
package com.melvinia.common.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AndroidVersionTest {

    @Test
    fun checksCompareWithTheVersionThatTestSets() {
        // Saved first because test() changes shared state that other tests also read.
        val saved = AndroidVersion.currentVersion
        try {
            AndroidVersion.R.test()
            // With R pinned, Q.orGreater and S.orLower hold while S.orGreater and Q.check do not.
            assertEquals(
                listOf(true, true, false, false, true, true),
                listOf(
                    AndroidVersion.R.check(), AndroidVersion.Q.orGreater(), AndroidVersion.S.orGreater(),
                    AndroidVersion.Q.check(), AndroidVersion.S.orLower(), AndroidVersion.R.orLower()
                )
            )
        } finally {
            AndroidVersion::class.java.getDeclaredField("currentVersion").apply { isAccessible = true }.setInt(null, saved)
        }
    }
}
