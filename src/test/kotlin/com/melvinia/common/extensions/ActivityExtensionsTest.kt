/*
 * Covers the Activity extensions under Robolectric: finishing with a result, tag-guarded fragment
 * and dialog adds, extra readers, one-shot Event observation and lazy view binding. Fragment
 * transactions are committed asynchronously, so the tests idle the main looper before reading the
 * fragment list.
 */
package com.melvinia.common.extensions

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.melvinia.common.activity
import com.melvinia.common.databinding.HsCommonViewAvatarBinding
import com.melvinia.common.lifecycle.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityExtensionsTest {
    private val activity = activity()
    /**
     * A getter, so each read reflects the manager's current fragments.
     */
    private val fragments get() = activity.supportFragmentManager.fragments

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun finishSuccessAndCancelSetTheResultAndFinish() {
        val data = Intent("done")
        activity.finishSuccess(data)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertSame(data, shadowOf(activity).resultIntent)
        assertTrue(activity.isFinishing)

        // Uses a second activity, since the first one is already finishing.
        val other = activity()
        other.finishCancel()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).resultCode)
        assertTrue(other.isFinishing)
    }

    @Test
    fun fragmentsAndDialogsAreAddedOncePerTag() {
        // Idling between the two calls commits the first add, so the second call finds the "list"
        // tag and adds nothing.
        repeat(2) { activity.addFragment(android.R.id.content, "list") { Fragment() }; idle() }
        assertEquals(1, fragments.size)
        assertSame(fragments.single(), activity.findFragmentByTag<Fragment>("list"))

        // Replacing removes "list", leaving only "detail" in the container.
        activity.replaceFragment(android.R.id.content, "detail") { Fragment() }
        idle()
        assertSame(fragments.single(), activity.findFragmentByTag<Fragment>("detail"))

        repeat(2) { activity.showDialogFragment("dialog") { DialogFragment() }; idle() }
        assertEquals(1, fragments.count { it is DialogFragment })
    }

    @Test
    fun extrasFallBackToDefaultsOrThrow() {
        activity.intent = Intent().putExtra("count", 3).putExtra("name", "Ada")
        assertEquals(3, activity.getExtra<Int>("count"))
        // The default fixes T as Int, and the stored String is not an Int, so 7 is returned.
        assertEquals(7, activity.getExtra("name", 7))
        assertEquals("Ada", activity.requireExtra<String>("name"))
        val missing = assertThrows(IllegalArgumentException::class.java) { activity.requireExtra<String>("id") }
        assertEquals("Required Bundle extra with key: \"id\" is null!", missing.message)
        // The stored value is a String, so the Int read fails and the lambda supplies the message.
        val custom = assertThrows(IllegalArgumentException::class.java) { activity.requireExtra<Int>("name") { "no number" } }
        assertEquals("no number", custom.message)
        val lazyName by activity.extra<String>("name")
        val lazyCount by activity.extraNotNull<Int>("count")
        assertEquals("Ada" to 3, lazyName to lazyCount)
    }

    @Test
    fun observeEventDeliversOnceAndViewBindingBindsOnce() {
        val events = MutableLiveData<Event<String>>()
        val received = mutableListOf<String>()
        activity.observeEvent(events) { received += it }
        events.value = Event("ping")
        // Registered after "ping" was handled, so the Event reaching this observer no longer hands
        // out its content.
        activity.observeEvent(events) { received += "again $it" }
        assertEquals(listOf("ping"), received)

        val parent = FrameLayout(activity)
        // The binding's root is the given parent, so both inflated children land in the
        // FrameLayout, with avatarInitials second.
        val binding by activity.viewBinding { HsCommonViewAvatarBinding.inflate(it, parent) }
        assertSame(parent, binding.root)
        assertSame(binding.avatarInitials, parent.getChildAt(1))
        assertEquals(2, parent.childCount)
    }
}
