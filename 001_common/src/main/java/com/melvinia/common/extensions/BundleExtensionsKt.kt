package com.melvinia.common.extensions

import android.os.Bundle

/**
 * Get the value that is mapped to the given key, or the defaultValue if there is no
 * mapping of the desired type for the key.
 */
inline fun <reified T> Bundle.getExtra(key: String, defaultValue: T? = null): T? {
    // A stored value of another type gives defaultValue instead of throwing; for a generic T only
    // the erased class is checked.
    return (get(key) as? T) ?: defaultValue
}

/**
 * Get the value that is mapped to the given key, or the defaultValue if there is no
 * mapping of the desired type for the key.
 * Throws an IllegalArgumentException if both are null.
 */
inline fun <reified T> Bundle.requireExtra(
    key: String,
    defaultValue: T? = null,
    noinline errorMessage: (() -> String)? = null
): T {
    val extra: T? = get(key) as? T
    // Throws IllegalArgumentException when both are null; errorMessage runs only then.
    return requireNotNull(extra ?: defaultValue) {
        errorMessage?.invoke() ?: "Required Bundle extra with key: \"$key\" is null!"
    }
}

/**
 * Lazily get the value that is mapped to the given key, or the defaultValue.
 */
inline fun <reified T> Bundle.extra(key: String, defaultValue: T? = null): Lazy<T?> {
    // Reads the Bundle on first access and caches the result, so later changes to the Bundle are
    // not seen.
    return lazy { getExtra<T>(key, defaultValue) }
}

/**
 * Lazily require a non-null value that is mapped to the given key, or the defaultValue.
 */
inline fun <reified T> Bundle.extraNotNull(
    key: String,
    defaultValue: T? = null,
    noinline errorMessage: (() -> String)? = null
): Lazy<T> {
    return lazy {
        requireExtra(key, defaultValue, errorMessage)
    }
}
