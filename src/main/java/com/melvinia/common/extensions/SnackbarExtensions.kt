/*
 * Builds and shows Material snackbars from a view or an activity, with an optional action button.
 * Resource-id overloads resolve the string and pass to the string overloads, and the Activity
 * versions pick a host view and hand off to View.snack. View.snack creates, configures and shows
 * the snackbar in one call. The caller's lambda runs after the animation mode is set and before
 * show, so it can override that mode or add an action with Snackbar.action.
 */
package com.melvinia.common.extensions

import android.app.Activity
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

fun View.snack(
    @StringRes messageRes: Int,
    length: Int = Snackbar.LENGTH_LONG,
    isAnchor: Boolean = false,
    animationMode: Int = BaseTransientBottomBar.ANIMATION_MODE_SLIDE,
    f: Snackbar.() -> Unit = {}
): Snackbar {
    val message = resources.getString(messageRes)
    return snack(message, length, isAnchor, animationMode, f)
}

fun View.snack(
    message: String,
    length: Int = Snackbar.LENGTH_LONG,
    isAnchor: Boolean = false,
    animationMode: Int = BaseTransientBottomBar.ANIMATION_MODE_SLIDE,
    f: Snackbar.() -> Unit = {}
): Snackbar {
    val snack = Snackbar.make(this, message, length)
    if (isAnchor) {
        // Anchoring to the host view places the snackbar above that view instead of at the bottom
        // of its parent.
        snack.anchorView = this
    }
    snack.apply {
        setAnimationMode(animationMode)
    }.f()
    // The snackbar is shown before it is returned, so callers must not call show again.
    snack.show()
    return snack
}

fun Snackbar.action(@StringRes actionRes: Int, @ColorInt color: Int? = null, listener: (View) -> Unit) {
    action(view.resources.getString(actionRes), color, listener)
}

fun Snackbar.action(action: String, @ColorInt color: Int? = null, listener: (View) -> Unit) {
    setAction(action, listener)
    // A null color keeps the theme's default action text color.
    color?.let { setActionTextColor(color) }
}

fun Activity.snack(
    @StringRes messageRes: Int,
    view: View? = null,
    length: Int = Snackbar.LENGTH_LONG,
    isAnchor: Boolean = false,
    animationMode: Int = BaseTransientBottomBar.ANIMATION_MODE_SLIDE,
    f: Snackbar.() -> Unit = {}
): Snackbar? {
    return snack(getString(messageRes), view, length, isAnchor, animationMode, f)
}

fun Activity.snack(
    message: String,
    view: View? = null,
    length: Int = Snackbar.LENGTH_LONG,
    isAnchor: Boolean = false,
    animationMode: Int = BaseTransientBottomBar.ANIMATION_MODE_SLIDE,
    f: Snackbar.() -> Unit = {}
): Snackbar? {
    // Without an explicit view, attach to the window's root view
    val rootView = view
        ?: window.decorView.rootView
        ?: return null
    // Null is returned only when no host view could be found.
    return rootView.snack(message, length, isAnchor, animationMode, f)
}
