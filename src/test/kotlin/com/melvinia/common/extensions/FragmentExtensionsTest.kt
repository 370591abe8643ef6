/*
 * Tests the Fragment extensions on a HostFragment committed into a fresh activity. It covers
 * resource lookups, tag-guarded adds into the activity's and the child managers, argument readers,
 * and a view binding that tracks the fragment's current view. Transactions made with commit run
 * later, so the tests idle the main looper before asserting.
 */
package com.melvinia.common.extensions

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.melvinia.common.activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.google.android.material.R as MaterialR

class HostFragment : Fragment() {
    /**
     * ViewBinding has a single root getter, so this lambda makes a binding whose root is the
     * fragment's view itself.
     */
    val binding by viewBinding { ViewBinding { it } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)
}

@RunWith(RobolectricTestRunner::class)
class FragmentExtensionsTest {
    private val activity = activity()
    /**
     * Arguments are set before the add, and commitNow attaches the fragment and creates its view
     * before any test runs.
     */
    private val host = HostFragment().also {
        it.arguments = Bundle().apply { putString("name", "Ada") }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it, "host").commitNow()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun resourcesResolveAndFragmentsAreAddedOncePerTag() {
        assertEquals("3/10", host.string(MaterialR.string.character_counter_pattern, 3, 10))
        // The hex literal exceeds Int range, so it is a Long, and toInt turns it into the packed
        // ARGB Int that the resource gives.
        assertEquals(0xfffafafa.toInt(), host.color(MaterialR.color.material_grey_50))

        // Goes into the activity's manager, not the host's child manager, as the tag list below
        // shows.
        repeat(2) { host.addFragment(android.R.id.content, "side") { Fragment() }; idle() }
        repeat(2) { host.showDialogFragment("dialog") { DialogFragment() }; idle() }
        val manager = activity.supportFragmentManager
        // Each tag appears once despite two calls, in the order added.
        assertEquals(listOf("host", "side", "dialog"), manager.fragments.map { it.tag })

        host.replaceFragment(android.R.id.content, "main") { Fragment() }
        idle()
        // Replacing the content container leaves "main" as its fragment.
        assertEquals("main", manager.findFragmentById(android.R.id.content)?.tag)
    }

    @Test
    fun childDialogsAreShownInTheChildManager() {
        host.showChildDialogFragment("child") { DialogFragment() }
        idle()
        // Child dialogs land in the host's child manager and leave the activity's manager
        // untouched.
        assertEquals(listOf("child"), host.childFragmentManager.fragments.map { it.tag })
        assertEquals(listOf("host"), activity.supportFragmentManager.fragments.map { it.tag })
    }

    @Test
    fun argumentsFallBackToDefaultsOrThrow() {
        assertEquals("Ada", host.requireArgument<String>("name"))
        // The stored name is a String, so the Int read falls back to 5.
        assertEquals(5, host.getArgument("name", 5))
        val missing = assertThrows(IllegalArgumentException::class.java) { host.requireArgument<String>("id") }
        assertEquals("Required Bundle extra with key: \"id\" is null!", missing.message)
        val name by host.argument<String>("name")
        // The type comes from the default 9, which is used because "id" is missing.
        val id by host.argumentNotNull("id", 9)
        assertEquals("Ada" to 9, name to id)
    }

    @Test
    fun viewBindingFollowsTheRecreatedView() {
        val first = host.binding
        // Reads while the same view lives return the same binding object.
        assertSame(first, host.binding)
        activity.supportFragmentManager.beginTransaction().detach(host).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(host).commitNow()
        // Detach destroys the view and attach makes a new one, so the binding must be rebuilt for
        // the new root.
        assertNotSame(first.root, host.binding.root)
        assertSame(host.requireView(), host.binding.root)
    }
}
