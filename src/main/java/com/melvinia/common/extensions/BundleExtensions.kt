package com.melvinia.common.extensions

import android.os.Bundle
import kotlin.Lazy

/**
 * Retrieve the [Bundle] extra value that matches [key] and
 * will be cast as-is to [T] if it maps successfully.
 *
 * @param key to get from the original source.
 * @param defaultValue that will be returned if either the
 * original source is `null` or mapping to [T] fails.
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun <reified T : Any?> Bundle.getExtra(
    key: String,
    defaultValue: T? = null,
): T? = get(key) as? T ?: defaultValue

/**
 * Retrieve the [Bundle] extra value that matches [key] and will be cast as-is to [T]. If
 * it is NOT successful, an [IllegalArgumentException] will be thrown.
 *
 * @param key to get from the original source.
 * @param defaultValue that will be returned if either the original source is `null` or
 * mapping to [T] fails.
 * @param errorMessage lambda call to retrieve the error message if [Bundle.getExtra]
 * is `null`.
 * @see [requireNotNull]
 */
public inline fun <reified T : Any> Bundle.requireExtra(
    key: String,
    defaultValue: T? = null,
    noinline errorMessage: (() -> String)? = null,
): T {
    // The safe cast with as? means a value of the wrong type falls back to defaultValue instead of
    // throwing ClassCastException.
    val requiredExtra = getExtra(key, defaultValue)
    // A missing key, a wrong type and a null default all end here as IllegalArgumentException,
    // using errorMessage when given.
    requireNotNull(requiredExtra) {
        errorMessage?.invoke() ?: "Required Bundle extra with key: \"$key\" is null!"
    }
    return requiredExtra
}

/**
 * Retrieve the [Bundle] extra value that matches [key] and
 * will be cast as-is to [T] if it maps successfully.
 *
 * Relative to [getExtra]; this method is lazy preventing the
 * repeated calls.
 *
 * Note: we do not cast as an original source is NOT guaranteed
 * so we don't want the [ClassCastException] to be thrown.
 *
 * @param key to get from the original source.
 * @param defaultValue that will be returned if either the
 * original source is `null` or mapping to [T] fails.
 * @see [Bundle.requireExtra]
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun <reified T : Any?> Bundle.extra(
    key: String,
    defaultValue: T? = null,
): Lazy<T?> = lazy {
    get(key) as? T ?: defaultValue
}

/**
 * Retrieve the [Bundle] extra value that matches [key] and will be cast as-is to [T]
 *
 * Relative to [getExtra]; this method is lazy preventing the repeated calls. If
 * mapping to [T] fails, then an [IllegalArgumentException] will be thrown.
 *
 * Note: we do not cast as an original source is NOT guaranteed so we don't want
 * the [ClassCastException] to be thrown.
 *
 * @param key to get from the original source.
 * @param defaultValue that will be returned if either the original source is `null` or
 * mapping to [T] fails.
 * @param errorMessage lambda call to retrieve the error message if the
 * extra is `null`.
 * @see [requireNotNull]
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun <reified T : Any> Bundle.extraNotNull(
    key: String,
    defaultValue: T? = null,
    noinline errorMessage: (() -> String)? = null,
): Lazy<T> = lazy {
    // Runs once, on first access to the delegate, so a missing or mistyped extra throws then, not
    // when the delegate is declared.
    requireExtra(key, defaultValue, errorMessage)
}
