/*
 * Extension helpers for views: number conversions that use the system display metrics, and View
 * wrappers that resolve resources, inflate layouts, show or hide the soft keyboard, throttle
 * clicks and build view bindings. Most View helpers forward to Context extensions of the same name
 * through the view's context.
 */
package com.melvinia.common.extensions

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.viewbinding.ViewBinding
import com.melvinia.common.utils.SimpleThrottler

/**
 * All conversions read Resources.getSystem(), so they use device-wide metrics rather than a view's
 * context, and sp scales by scaledDensity. Int results are truncated: at density 1.5, 3.px is 4.5,
 * which becomes 4.
 */
val Int.sp: Int get() = (this * Resources.getSystem().displayMetrics.scaledDensity).toInt()
val Int.px: Int get() = (this * Resources.getSystem().displayMetrics.density).toInt()
/**
 * Divides where px multiplies, so at density 2.0, 10.px is 20 and 10.dp is 5.
 */
val Int.dp: Int get() = (this / Resources.getSystem().displayMetrics.density).toInt()

val Float.sp: Float get() = this * Resources.getSystem().displayMetrics.scaledDensity
val Float.px: Float get() = this * Resources.getSystem().displayMetrics.density
val Float.dp: Float get() = this / Resources.getSystem().displayMetrics.density

val Double.sp: Double get() = this * Resources.getSystem().displayMetrics.scaledDensity
val Double.px: Double get() = this * Resources.getSystem().displayMetrics.density
val Double.dp: Double get() = this / Resources.getSystem().displayMetrics.density

val View.layoutInflater: LayoutInflater
    get() {
        return LayoutInflater.from(context)
    }

@Deprecated("Use androidx extension instead", ReplaceWith("isVisible = visible"))
fun View.setVisible(visible: Boolean = true) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

@Deprecated("Use androidx extension instead", ReplaceWith("isGone = gone"))
fun View.setGone(gone: Boolean = true) {
    visibility = if (!gone) View.VISIBLE else View.GONE
}

@Deprecated("Use androidx extension instead", ReplaceWith("isInvisible = invisible"))
fun View.setInvisible(invisible: Boolean = true) {
    // INVISIBLE keeps the view's layout space, while setVisible(false) and setGone() use GONE.
    visibility = if (invisible) View.INVISIBLE else View.VISIBLE
}

@ColorInt
fun View.color(@ColorRes resId: Int): Int = context.color(resId)

fun View.string(@StringRes resId: Int): String = context.string(resId)

fun View.string(@StringRes resId: Int, vararg formatArgs: Any): String =
    context.string(resId, *formatArgs)

fun View.quantityString(@PluralsRes resId: Int, quantity: Int): String =
    context.quantityString(resId, quantity)

fun View.quantityString(@PluralsRes resId: Int, quantity: Int, vararg formatArgs: Any): String =
    context.quantityString(resId, quantity, *formatArgs)

fun View.drawable(@DrawableRes res: Int): Drawable? = context.drawable(res)

/**
 * The color resource is turned into a color int through View.color before the Context helper is
 * called.
 */
fun View.tintedDrawable(@DrawableRes drawableId: Int, @ColorRes colorId: Int): Drawable? =
    context.tintedDrawable(drawableId, color(colorId))

fun View.getDimensionPixelSize(@DimenRes resId: Int): Int = context.getDimensionPixelSize(resId)

fun View.getDimension(@DimenRes resId: Int): Float = context.getDimension(resId)

/**
 * With attachView true, LayoutInflater.inflate returns parent, not the inflated root, so with the
 * default the cast to T targets the parent.
 */
fun <T : View> View.inflate(
    @LayoutRes res: Int,
    parent: ViewGroup,
    attachView: Boolean = true
): T = layoutInflater.inflate(res, parent, attachView) as T

fun View.hideIme() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Uses this view's window token with flags 0, so any view in the window can dismiss the
    // keyboard.
    imm.hideSoftInputFromWindow(windowToken, 0)
}

fun View.showIme() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.isDarkModeOn(): Boolean = context.isDarkModeOn()

fun <T : View> ViewGroup.inflate(@LayoutRes layout: Int, attachToParent: Boolean = true): T =
    context.inflate(layout, this, attachToParent)

/**
 * Each call makes its own throttler, which all clicks on this listener share, and a later call
 * replaces both the listener and the throttler.
 */
fun View.throttledClick(throttleTime: Long = 1000L, action: (v: View) -> Unit) {
    val throttler = SimpleThrottler(throttleTime)
    this.setOnClickListener {
        // The action always receives the view this listener was set on
        throttler.throttle { action.invoke(this) }
    }
}

fun View.windowManager(): WindowManager = this.context.windowManager()

fun View.addToClipboard(text: String) {
    this.context.addToClipboard(text)
}

/**
 * Passes false to match the generated bindings' inflate(LayoutInflater, ViewGroup, Boolean), so
 * the root gets this parent's layout params but is not added to it. The caller must add it.
 */
inline fun <T : ViewBinding> ViewGroup.viewBinding(
    factory: (LayoutInflater, ViewGroup, Boolean) -> T
): T {
    val inflater = LayoutInflater.from(this.context)
    return factory(inflater, this, false)
}
