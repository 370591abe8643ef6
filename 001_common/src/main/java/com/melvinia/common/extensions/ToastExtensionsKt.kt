package com.melvinia.common.extensions

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Helper method for displaying a toast.
 */
fun Context.toast(
  @StringRes messageRes: Int,
  length: Int = Toast.LENGTH_LONG
): Toast {
  val message = getString(messageRes)
  return toast(message, length)
}

/**
 * Helper method for displaying a toast.
 */
fun Context.toast(
  message: String,
  length: Int = Toast.LENGTH_LONG
): Toast {
  val toast = Toast.makeText(this, message, length)
  // Shown before returning; the returned Toast lets the caller cancel it early.
  toast.show()
  return toast
}

/**
 * Helper method for displaying a toast.
 */
fun View.toast(
  @StringRes messageRes: Int,
  length: Int = Toast.LENGTH_LONG
): Toast {
  // Uses the view's context to resolve the string and create the toast.
  return context.toast(messageRes, length)
}

/**
 * Helper method for displaying a toast.
 */
fun View.toast(
  message: String,
  length: Int = Toast.LENGTH_LONG
): Toast {
  return context.toast(message, length)
}
