/*
 * Builds a ColorStateList from a required normal color and optional per-state colors, dropping
 * every state whose color is null.
 */
package com.melvinia.common.extensions

import android.content.res.ColorStateList

import androidx.annotation.ColorInt

fun colorStateList(
    @ColorInt normalColor: Int,
    @ColorInt checkedColor: Int? = null,
    @ColorInt selectedColor: Int? = null,
    @ColorInt disabledColor: Int? = null,
    @ColorInt pressedColor: Int? = null,
    @ColorInt focusedColor: Int? = null
): ColorStateList {
    // Order matters because ColorStateList uses the first state set that matches, so disabled wins
    // over pressed. The empty set comes last and matches any state as the fallback. mapOf keeps
    // insertion order.
    val states = mapOf(
        intArrayOf(-android.R.attr.state_enabled) to disabledColor,
        intArrayOf(android.R.attr.state_pressed) to pressedColor,
        intArrayOf(android.R.attr.state_checked) to checkedColor,
        intArrayOf(android.R.attr.state_selected) to selectedColor,
        intArrayOf(android.R.attr.state_focused) to focusedColor,
        intArrayOf() to normalColor
    ).filterValues { it != null }

    val colorStates = states.keys.toTypedArray()
    val colors = states.values.map { it!! }.toIntArray()
    return ColorStateList(colorStates, colors)
}
