/*
 * Creates a toast and shows it at once. Resource-id overloads resolve the string first, and View
 * overloads use the view's context, so every path ends in the Context string overload, which
 * returns the already-shown toast.
 */
package com.melvinia.common.extensions

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes

fun Context.toast(@StringRes messageRes: Int, length: Int = Toast.LENGTH_LONG): Toast {
    return toast(getString(messageRes), length)
}

fun Context.toast(message: String, length: Int = Toast.LENGTH_LONG): Toast {
    return Toast.makeText(this, message, length).apply { show() }
}

fun View.toast(@StringRes messageRes: Int, length: Int = Toast.LENGTH_LONG): Toast {
    return context.toast(messageRes, length)
}

fun View.toast(message: String, length: Int = Toast.LENGTH_LONG): Toast {
    return context.toast(message, length)
}
