/*
 * Implements AndroidResources by forwarding each lookup, arguments unchanged, to same-named
 * extension functions on the application context taken at construction, which is its only state.
 */
package com.melvinia.common.view.resources

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import com.melvinia.common.extensions.color
import com.melvinia.common.extensions.quantityString
import com.melvinia.common.extensions.string

class AndroidResourcesProvider(context: Context) : AndroidResources {

    /**
     * Holding the application context, not the given one, avoids keeping a shorter-lived context
     * such as an Activity alive.
     */
    private val appContext = context.applicationContext

    override fun string(@StringRes resId: Int): String {
        return appContext.string(resId)
    }

    override fun string(@StringRes resId: Int, vararg formatArgs: Any): String {
        // The spread operator passes formatArgs on as separate varargs rather than as one array
        // argument.
        return appContext.string(resId, *formatArgs)
    }

    override fun quantityString(@PluralsRes resId: Int, quantity: Int): String {
        return appContext.quantityString(resId, quantity)
    }

    override fun quantityString(@PluralsRes resId: Int, quantity: Int, vararg formatArgs: Any): String {
        return appContext.quantityString(resId, quantity, *formatArgs)
    }

    @ColorInt
    override fun color(@ColorRes resId: Int): Int {
        return appContext.color(resId)
    }
}
