/*
 * Exercises the Context and View helpers: density conversion, visibility setters, inflation,
 * keyboard and clipboard, night mode, display size from window metrics, color state lists, muted
 * text watchers and ViewHolder resource lookups. Each test gets a fresh activity. Display size is
 * fed through a ContextWrapper whose window manager is a reflection proxy returning hand-built
 * metrics.
 */
package com.melvinia.common.extensions

import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Insets
import android.graphics.Point
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.view.WindowMetrics
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.melvinia.common.R
import com.melvinia.common.activity
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.google.android.material.R as MaterialR

@RunWith(RobolectricTestRunner::class)
class ContextViewTest {
    private val activity = activity()

    @Test
    @Config(qualifiers = "hdpi")
    fun densityConversionsUseTheDisplayDensity() {
        assertEquals(15, 10.px)
        assertEquals(10, 15.dp)
        assertEquals(15f, 10f.px)
        assertEquals(10.0, 15.0.dp, 0.0)
    }

    @Test
    fun visibilityInflateImeAndClipboard() {
        val view = EditText(activity).also { activity.setContentView(it) }
        // Each apply returns the view, so visibility is read after every call. setGone(false)
        // shows the view, and setVisible(false) hides it as GONE rather than INVISIBLE.
        @Suppress("DEPRECATION")
        val states = listOf(view.apply { setGone() }.visibility, view.apply { setGone(false) }.visibility,
            view.apply { setInvisible() }.visibility, view.apply { setVisible(false) }.visibility)
        assertEquals(listOf(View.GONE, View.VISIBLE, View.INVISIBLE, View.GONE), states)

        val parent = FrameLayout(activity)
        // Inflates into the parent and returns the parent, which ends up with the layout's two
        // children.
        assertSame(parent, parent.inflate<FrameLayout>(R.layout.hs_common_view_avatar))
        assertEquals(2, parent.childCount)

        val ime = shadowOf(activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        // Showing and hiding flip the soft-input flag of the shadowed input method manager.
        view.showIme()
        assertTrue(ime.isSoftInputVisible)
        view.hideIme()
        assertFalse(ime.isSoftInputVisible)

        view.addToClipboard("copied")
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("copied", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun darkModeFollowsTheNightQualifier() {
        assertFalse(activity.isDarkModeOn())
        // Adds the night qualifier to the current configuration, after which the application
        // context reports dark mode.
        RuntimeEnvironment.setQualifiers("+night")
        assertTrue(RuntimeEnvironment.getApplication().isDarkModeOn())
    }

    @Test
    fun displaySizeExcludesSystemBarsThatRealDisplaySizeKeeps() {
        // The system bars take 24 px at the top and 48 at the bottom.
        val bars = WindowInsets.Builder()
            .setInsetsIgnoringVisibility(WindowInsets.Type.systemBars(), Insets.of(0, 24, 0, 48)).build()
        val metrics = WindowMetrics(Rect(0, 0, 320, 470), bars)
        // Answers only getCurrentWindowMetrics, and every other WindowManager method returns null.
        val windowManager = Proxy.newProxyInstance(WindowManager::class.java.classLoader, arrayOf(WindowManager::class.java)) { _, method, _ ->
            if (method.name == "getCurrentWindowMetrics") metrics else null
        } as WindowManager
        // Only the window service is redirected, and other services still come from the activity.
        val context = object : ContextWrapper(activity) {
            override fun getSystemService(name: String): Any? =
                if (name == Context.WINDOW_SERVICE) windowManager else super.getSystemService(name)
        }
        // The usable height drops the bars: 470 - 24 - 48 = 398. realDisplaySize keeps the full
        // 320 by 470 bounds.
        assertEquals(Point(320, 398), context.displaySize)
        assertEquals(Point(320, 470), context.realDisplaySize)
        // Asked of the activity itself rather than the wrapper, so the proxied metrics play no
        // part.
        @Suppress("DEPRECATION")
        assertEquals(24, activity.statusBarHeight())
    }

    @Test
    fun colorStateListKeepsItsPriorityOrder() {
        val colors = colorStateList(normalColor = 1, disabledColor = 2, pressedColor = 3)
        val enabled = android.R.attr.state_enabled
        val pressed = android.R.attr.state_pressed
        // Pressed without enabled counts as disabled, so the disabled color 2 wins over the
        // pressed color.
        assertEquals(2, colors.getColorForState(intArrayOf(pressed), 0))
        // Enabled and pressed gives the pressed color 3, and enabled alone falls through to the
        // normal color 1.
        assertEquals(3, colors.getColorForState(intArrayOf(enabled, pressed), 0))
        assertEquals(1, colors.getColorForState(intArrayOf(enabled), 0))
    }

    @Test
    fun textWatcherIsSkippedOnlyInsideTheBlock() {
        val changes = mutableListOf<String>()
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) { changes += s.toString() }
        }
        val edit = EditText(activity).apply { addTextChangedListener(watcher) }
        // The watcher is detached only while the block runs. So "quiet" is not recorded, and once
        // the watcher is re-added, "loud" is.
        edit.applyWithDisabledTextWatcher(watcher) { setText("quiet") }
        edit.setText("loud")
        assertEquals(listOf("loud"), changes)
    }

    @Test
    fun viewHolderHelpersResolveThroughItsView() {
        val holder = object : RecyclerView.ViewHolder(View(activity)) {}
        // The ViewHolder resolves resources through its item view's context, formatting the
        // arguments 3 and 10 into the pattern.
        assertEquals("3/10", holder.string(MaterialR.string.character_counter_pattern, 3, 10))
        // The first 2 picks the plural form, and the second 2 fills its placeholder.
        assertEquals("2 new notifications", holder.quantityString(MaterialR.plurals.mtrl_badge_content_description, 2, 2))
    }
}
