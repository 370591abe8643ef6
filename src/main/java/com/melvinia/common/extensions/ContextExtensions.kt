/*
 * Context extension helpers that wrap resource lookup, theming, inflation, clipboard and window
 * measurement. Most delegate in one line to Resources, ContextCompat or LayoutInflater. The two
 * size properties branch on API level, get the WindowManager through windowManager() and build a
 * new Point on every read. screenWidth and screenHeight each read displaySize on their own, so
 * every call queries the window again.
 */
package com.melvinia.common.extensions

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Insets
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.view.WindowMetrics
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

public val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)

@ColorInt
public fun Context.color(
    @ColorRes resId: Int,
): Int {
    return ContextCompat.getColor(this, resId)
}

public fun Context.string(
    @StringRes resId: Int,
): String = getString(resId)

public fun Context.string(
    @StringRes resId: Int,
    vararg formatArgs: Any,
): String = getString(resId, *formatArgs)

public fun Context.quantityString(
    @PluralsRes resId: Int,
    quantity: Int,
): String = resources.getQuantityString(resId, quantity)

public fun Context.quantityString(
    @PluralsRes resId: Int,
    quantity: Int,
    vararg formatArgs: Any,
): String = resources.getQuantityString(resId, quantity, *formatArgs)

public fun Context.drawable(
    @DrawableRes res: Int,
): Drawable? = ContextCompat.getDrawable(this, res)

public fun Context.tintedDrawable(
    @DrawableRes
    drawableId: Int,
    @ColorInt
    tint: Int,
): Drawable? {
    return drawable(drawableId)?.apply {
        // mutate() gives this drawable its own state before tinting, so the tint does not reach
        // other drawables loaded from the same resource; apply then returns the tinted instance.
        DrawableCompat.setTint(mutate(), tint)
    }
}

public fun Context.getThemeAttr(attrId: Int): TypedValue? {
    // resolveAttribute fills the fresh TypedValue and reports whether the theme defines the
    // attribute; takeIf turns a miss into null, and true makes it follow references to the final
    // value.
    return TypedValue().takeIf { theme.resolveAttribute(attrId, it, true) }
}

/**
 * The cast to T is unchecked, so a wrong type fails where the result is used. When attachView is
 * true, LayoutInflater returns the parent rather than the inflated root, so T must then match the
 * parent's type.
 */
@Suppress("UNCHECKED_CAST")
public fun <T : View> Context.inflate(
    @LayoutRes res: Int,
    parent: ViewGroup,
    attachView: Boolean = true,
): T = layoutInflater.inflate(res, parent, attachView) as T

public fun Context.getDimensionPixelSize(
    @DimenRes resId: Int,
): Int = resources.getDimensionPixelSize(resId)

public fun Context.getDimension(
    @DimenRes resId: Int,
): Float = resources.getDimension(resId)

public fun Context.screenWidth(): Int = displaySize.x

public fun Context.screenHeight(): Int = displaySize.y

@Suppress("DEPRECATION")
@Deprecated(
    message = "This accesses private dimen so should be avoided.",
    replaceWith = ReplaceWith("ViewAppCompat View.OnApplyWindowInsetsListener"),
)
@SuppressLint("InternalInsetResource", "DiscouragedApi")
public fun Context.statusBarHeight(): Int {
    val resourceId = resources.getIdentifier(
        "status_bar_height",
        "dimen",
        "android",
    )
    // getIdentifier returns 0 when no such dimen exists, so the height falls back to 0 instead of
    // failing on the lookup.
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else {
        0
    }
}

public fun Context.addToClipboard(text: String) {
    // If getSystemService yields null, nothing is copied; "Copied text" is only the clip's label,
    // and text is its content.
    ContextCompat.getSystemService(
        this,
        ClipboardManager::class.java,
    )?.setPrimaryClip(ClipData.newPlainText("Copied text", text))
}

public fun Context.isDarkModeOn(): Boolean {
    // Masking uiMode keeps only the night bits; UI_MODE_NIGHT_UNDEFINED or any other value reaches
    // else and counts as light.
    val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    return when (currentNightMode) {
        Configuration.UI_MODE_NIGHT_NO -> false // Night mode is not active, we're using the light theme
        Configuration.UI_MODE_NIGHT_YES -> true // Night mode is active, we're using dark theme
        else -> false
    }
}

public val Context.displaySize: Point
    get() {
        val windowManager = this.windowManager()
        var height = 0
        var width = 0
        // On API 30 and above, the size is the window bounds minus system-bar insets taken while
        // ignoring visibility, so hidden bars are still subtracted; for example, 1080x2400 bounds
        // with a 80 top and 120 bottom inset give 1080x2200. Older releases read getMetrics of the
        // default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics: WindowMetrics = windowManager.currentWindowMetrics
            val insets: Insets = windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())

            val bounds: Rect = windowMetrics.bounds
            width = bounds.width() - insets.left - insets.right
            height = bounds.height() - insets.top - insets.bottom
        } else {
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            width = displayMetrics.widthPixels
            height = displayMetrics.heightPixels
        }
        return Point(width, height)
    }

public val Context.realDisplaySize: Point
    get() {
        val windowManager = this.windowManager()
        var height = 0
        var width = 0
        // Unlike displaySize, no insets are subtracted here: newer releases return the raw window
        // bounds and older ones getRealMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics: WindowMetrics = windowManager.currentWindowMetrics
            val bounds: Rect = windowMetrics.bounds
            width = bounds.width()
            height = bounds.height()
        } else {
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getRealMetrics(displayMetrics)
            width = displayMetrics.widthPixels
            height = displayMetrics.heightPixels
        }
        return Point(width, height)
    }

/**
 * The cast assumes WINDOW_SERVICE yields a WindowManager; a null result makes the non-null cast
 * throw.
 */
public fun Context.windowManager(): WindowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
