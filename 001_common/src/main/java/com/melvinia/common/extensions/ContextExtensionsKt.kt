/*
 * Extension helpers on Context for resource lookups, drawable tinting, layout inflation, the
 * clipboard, night-mode checks and display measurement. The size helpers share one path:
 * screenWidth and screenHeight read getDisplaySize, which on API 30+ subtracts the system bar
 * insets from the current window bounds and on older versions reads the default display's metrics.
 * getRealDisplaySize branches the same way but removes no insets. The helpers are independent and
 * need no call order.
 */
package com.melvinia.common.extensions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Insets
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)

@ColorInt
fun Context.color(@ColorRes resId: Int) = ContextCompat.getColor(this, resId)

//String resource without formatting
fun Context.string(@StringRes resId: Int): String = this.getString(resId)

fun Context.string(@StringRes resId: Int, vararg formatArgs: Any): String =
    this.getString(resId, *formatArgs)

fun Context.drawable(@DrawableRes res: Int): Drawable? = ContextCompat.getDrawable(this, res)

fun Context.tintedDrawable(
    @DrawableRes drawableId: Int, @ColorInt tint: Int
): Drawable? =
    this.drawable(drawableId)?.apply {
        // mutate() gives this drawable its own state, so the tint does not carry over to other
        // drawables loaded from the same resource.
        mutate().also { DrawableCompat.setTint(it, tint) }
    }

fun Context.getThemeAttr(attrId: Int) = TypedValue().apply { theme.resolveAttribute(attrId, this, true) }

/**
 * The cast to T is unchecked. When attachView is true, LayoutInflater returns parent rather than
 * the new layout's root, so T must match whichever view is returned.
 */
fun <T : View> Context.inflate(
    @LayoutRes res: Int,
    parent: ViewGroup,
    attachView: Boolean = true,
) =
    layoutInflater.inflate(res, parent, attachView) as T

fun Context.getDimensionPixelSize(@DimenRes resId: Int) = this.resources.getDimensionPixelSize(resId)

fun Context.getDimension(@DimenRes resId: Int) = this.resources.getDimension(resId)

fun Context.screenWidth() = getDisplaySize().x

fun Context.screenHeight() = getDisplaySize().y

fun Context.statusBarHeight(): Int {
    // getIdentifier returns 0 when the platform has no such dimen, so the height then falls back
    // to 0.
    val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else {
        0
    }
}

/**
 * If the clipboard service is unavailable, nothing is copied. The clip label is always the same.
 */
fun Context.addToClipboard(text: String) {
    val clipboard = ContextCompat.getSystemService(this, ClipboardManager::class.java)
    val clip = ClipData.newPlainText("Copied text", text)
    clipboard?.setPrimaryClip(clip)
}

/**
 * uiMode packs several flags, and masking keeps only the night bits, so an undefined night mode
 * counts as not dark.
 */
fun Context.isDarkModeOn() = (resources.configuration.uiMode
        and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

fun Context.windowManager(): WindowManager =
    getSystemService(Context.WINDOW_SERVICE) as WindowManager

/**
 * Returns the display's usable size
 */
fun Context.getDisplaySize(): Point {
    val windowManager = windowManager()
    var realWidth: Int
    var realHeight: Int

    // On API 30+ the bounds cover the whole window, so the system bar insets are subtracted even
    // while the bars are hidden. For example, 1080x2400 bounds with a 63 top inset and a 126
    // bottom inset give 1080x2211.
    if (Build.VERSION.SDK_INT >= 30) {
        val metrics = windowManager.currentWindowMetrics
        val insets: Insets = metrics.windowInsets
            .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
        realWidth = metrics.bounds.width() - insets.left - insets.right
        realHeight = metrics.bounds.height() - insets.top - insets.bottom
    } else {
        val realMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(realMetrics)
        realWidth = realMetrics.widthPixels
        realHeight = realMetrics.heightPixels
    }

    return Point(realWidth, realHeight)
}

/**
 * This returns the full window bounds or the real display metrics, with no insets removed.
 */
fun Context.getRealDisplaySize(): Point {
    val windowManager = windowManager()
    var realWidth: Int
    var realHeight: Int

    if (Build.VERSION.SDK_INT >= 30) {
        val metrics = windowManager.currentWindowMetrics
        realWidth = metrics.bounds.width()
        realHeight = metrics.bounds.height()
    } else {
        val realMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getRealMetrics(realMetrics)
        realWidth = realMetrics.widthPixels
        realHeight = realMetrics.heightPixels
    }

    return Point(realWidth, realHeight)
}
