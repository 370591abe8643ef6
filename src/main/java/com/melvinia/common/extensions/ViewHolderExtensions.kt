/*
 * Lets a RecyclerView view holder look up strings, plurals, colors, drawables and dimensions by
 * forwarding each call to the matching View extension on its itemView. Every lookup therefore uses
 * the item view's context.
 */
package com.melvinia.common.extensions

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

@ColorInt
fun RecyclerView.ViewHolder.color(@ColorRes resId: Int): Int = itemView.color(resId)

fun RecyclerView.ViewHolder.string(@StringRes resId: Int): String = itemView.string(resId)

fun RecyclerView.ViewHolder.string(@StringRes resId: Int, vararg formatArgs: Any): String =
    itemView.string(resId, *formatArgs)

fun RecyclerView.ViewHolder.drawable(@DrawableRes res: Int): Drawable? = itemView.drawable(res)

/**
 * The color resource id is passed on unresolved, and the View overload turns it into a color int
 * before tinting.
 */
fun RecyclerView.ViewHolder.tintedDrawable(@DrawableRes drawableId: Int, @ColorRes colorId: Int): Drawable? =
    itemView.tintedDrawable(drawableId, colorId)

fun RecyclerView.ViewHolder.getDimensionPixelSize(@DimenRes resId: Int): Int = itemView.getDimensionPixelSize(resId)

fun RecyclerView.ViewHolder.getDimension(@DimenRes resId: Int): Float = itemView.getDimension(resId)

fun RecyclerView.ViewHolder.quantityString(@PluralsRes resId: Int, quantity: Int): String =
    itemView.quantityString(resId, quantity)

/**
 * formatArgs is spread again with * so the View overload receives separate varargs, not one nested
 * array.
 */
fun RecyclerView.ViewHolder.quantityString(@PluralsRes resId: Int, quantity: Int, vararg formatArgs: Any): String =
    itemView.quantityString(resId, quantity, *formatArgs)
