/*
 * Reads Intent extras by reified type, either eagerly with getExtra and requireExtra or lazily
 * through Lazy wrappers around them. A missing value and a value of another type are treated
 * alike.
 */
package com.melvinia.common.extensions

import android.content.Intent

/**
 * Returns null when the key is missing or mistyped and no default is given.
 */
inline fun <reified T> Intent.getExtra(key: String, defaultValue: T? = null): T? {
    // A value stored under the key with a different type counts as absent, so the default is
    // returned instead of a cast error.
    return (extras?.get(key) as? T) ?: defaultValue
}

/**
 * Throws IllegalArgumentException when the extra is missing or mistyped and no default is given.
 */
inline fun <reified T : Any> Intent.requireExtra(
    key: String,
    defaultValue: T? = null,
    noinline errorMessage: (() -> String)? = null
): T {
    val value = extras?.get(key) as? T
    // A stored value of the right type wins over the default, which is used only when the read
    // gives null.
    return value
        ?: defaultValue
        ?: throw IllegalArgumentException(
            errorMessage?.invoke() ?: "Required Bundle extra with key: \"$key\" is null!"
        )
}

/**
 * Reads the extra once, on first access.
 */
inline fun <reified T> Intent.extra(key: String, defaultValue: T? = null): Lazy<T?> =
    lazy { getExtra<T>(key, defaultValue) }

/**
 * The check and any throw happen on first access, and Kotlin's lazy retries a failed initializer
 * on the next access.
 */
inline fun <reified T : Any> Intent.extraNotNull(
    key: String,
    defaultValue: T? = null,
    noinline errorMessage: (() -> String)? = null
): Lazy<T> =
    lazy { requireExtra(key, defaultValue, errorMessage) }
