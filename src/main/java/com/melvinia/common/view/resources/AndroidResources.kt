/*
 * Declares lookups of strings, plural strings and colors by resource ID, so callers need no
 * Context of their own; AndroidResourcesProvider implements it.
 */
package com.melvinia.common.view.resources

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

interface AndroidResources {

    fun string(@StringRes resId: Int): String

    fun string(@StringRes resId: Int, vararg formatArgs: Any): String

    fun quantityString(@PluralsRes resId: Int, quantity: Int): String

    fun quantityString(@PluralsRes resId: Int, quantity: Int, vararg formatArgs: Any): String

    /**
     * The result is a packed color value, not the resource ID passed in.
     */
    @ColorInt
    fun color(@ColorRes resId: Int): Int
}
