package com.melvinia.common.extensions

import android.app.Activity
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

/**
 * Helper function to display a snackbar from a View.
 */
inline fun View.snack(
  @StringRes messageRes: Int,
  length: Int = Snackbar.LENGTH_LONG,
  isAnchor: Boolean = false,
  animationMode: Int = BaseTransientBottomBar.ANIMATION_MODE_SLIDE,
  f: Snackbar.() -> Unit = {}
): Snackbar {
  val message = resources.getString(messageRes)
  val snackbar = Snackbar.make(this, message, length).apply {
    // Anchoring to the same view the snackbar was made from places it above that view instead of
    // at the bottom of the parent.
    if (isAnchor) anchorView = this@snack
    this.animationMode = animationMode
    // The caller's block runs after anchor and animation mode are set, so it can override both,
    // and before show.
    f()
  }
  snackbar.show()
  return snackbar
}

/**
 * Helper function to display a snackbar from a View.
 */
inline fun View.snack(
  message: String,
  length: Int = Snackbar.LENGTH_LONG,
  isAnchor: Boolean = false,
  animationMode: Int = BaseTransientBottomBar.ANIMATION_MODE_SLIDE,
  f: Snackbar.() -> Unit = {}
): Snackbar {
  val snackbar = Snackbar.make(this, message, length).apply {
    if (isAnchor) anchorView = this@snack
    this.animationMode = animationMode
    f()
  }
  snackbar.show()
  return snackbar
}

/**
 * Helper function to add an action to a snackbar.
 */
fun Snackbar.action(
  @StringRes
  actionRes: Int,
  @ColorInt
  color: Int? = null,
  listener: (View) -> Unit
) {
  val action = view.resources.getString(actionRes)
  action(action, color, listener)
}

/**
 * Helper function to add an action to a snackbar.
 */
fun Snackbar.action(
  action: String,
  @ColorInt
  color: Int? = null,
  listener: (View) -> Unit
) {
  setAction(action) { listener(it) }
  // Null leaves the theme's default action text color unchanged.
  color?.let { setActionTextColor(color) }
}

/**
 * Show a snackbar from an activity.
 */
fun Activity.snack(
  @StringRes messageRes: Int,
  view: View? = null,
  length: Int = Snackbar.LENGTH_LONG,
  isAnchor: Boolean = false,
  animationMode: Int = BaseTransientBottomBar.ANIMATION_MODE_SLIDE,
  f: Snackbar.() -> Unit = {}
): Snackbar? {
  val message = this.getString(messageRes)
  return snack(
    message,
    view,
    length,
    isAnchor,
    animationMode,
    f
  )
}

/**
 * Show a snackbar from an Activity.
 */
fun Activity.snack(
  message: String,
  view: View? = null,
  length: Int = Snackbar.LENGTH_LONG,
  isAnchor: Boolean = false,
  animationMode: Int = BaseTransientBottomBar.ANIMATION_MODE_SLIDE,
  f: Snackbar.() -> Unit = {}
): Snackbar? {
  // Without an explicit view, the window's root view is used; Snackbar.make looks upward from it
  // for a suitable parent.
  return (view ?: this.window.decorView.rootView)?.snack(message, length, isAnchor, animationMode, f)
}
