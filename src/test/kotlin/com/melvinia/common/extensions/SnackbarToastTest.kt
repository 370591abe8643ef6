/*
 * Checks the snackbar and toast helpers: text and action on a view's snackbar, an activity
 * snackbar attached to the window root, and toasts from plain text or a string resource.
 */
package com.melvinia.common.extensions

import android.os.Looper
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.melvinia.common.activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.google.android.material.R as MaterialR

@RunWith(RobolectricTestRunner::class)
class SnackbarToastTest {
    private val activity = activity()

    /**
     * Reads a TextView by id inside the snackbar's own view.
     */
    private fun Snackbar.text(id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun viewSnackShowsItsTextAndAction() {
        val content = FrameLayout(activity).also { activity.setContentView(it) }
        var undone = 0
        // The trailing block configures the snackbar before it is shown, here adding an action
        // that counts clicks.
        val snackbar = content.snack("Saved") { action("Undo") { undone++ } }
        // Lets the main looper process the queued show before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(snackbar.isShownOrQueued)
        assertEquals("Saved", snackbar.text(MaterialR.id.snackbar_text))
        assertEquals("Undo", snackbar.text(MaterialR.id.snackbar_action))
        snackbar.view.findViewById<Button>(MaterialR.id.snackbar_action).performClick()
        assertEquals(1, undone)
    }

    @Test
    fun activitySnackWithoutAViewUsesTheWindowRoot() {
        // The activity form returns a nullable Snackbar, which is asserted non-null here.
        val snackbar = activity.snack("Offline")!!
        shadowOf(Looper.getMainLooper()).idle()
        // With no view passed, the snackbar is placed directly in the decor view's root.
        assertSame(activity.window.decorView.rootView, snackbar.view.parent)
        assertEquals("Offline", snackbar.text(MaterialR.id.snackbar_text))
    }

    @Test
    fun toastShowsItsText() {
        activity.toast("Hello")
        assertEquals("Hello", ShadowToast.getTextOfLatestToast())
        // A View can show a toast from a string resource through its context.
        FrameLayout(activity).toast(MaterialR.string.error_icon_content_description)
        assertEquals("Error", ShadowToast.getTextOfLatestToast())
    }
}
