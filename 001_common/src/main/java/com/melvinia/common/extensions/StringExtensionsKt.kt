package com.melvinia.common.extensions

import org.apache.commons.validator.routines.EmailValidator

/**
 * Returns the string when it's not null and will return defaultValue if it's null
 */
fun String?.or(defaultValue: String): String {
    return this ?: defaultValue
}

/**
 * Returns null when string is empty and performs action when string is not empty
 */
inline fun <R> String.ifNotEmpty(action: (String) -> R): R? =
    if (isNotEmpty()) action(this) else null

/**
 * Returns null when string is not empty and performs action when string is empty
 */
inline fun <R> String.ifEmpty(action: (String) -> R): R? =
    if (isEmpty()) action(this) else null

/** Will check if the string is a valid email */
fun String?.isValidEmail(): Boolean {
    // Local addresses are rejected, while the second flag allows addresses whose domain is a
    // top-level domain.
    return EmailValidator.getInstance(false, true).isValid(this)
}

/**
 * Returns the string when its length is less than N and will return null if
 * its length is greater than or equal to N.
 *
 * If 'inclusive' parameter is true (default is true), then the function will
 * return null only when string's length is greater than N
 */
fun String.takeIfShorterThan(maxLength: Int, inclusive: Boolean = true): String? {
    // With maxLength 5, "hello" is kept when inclusive is true and gives null when it is false.
    return if (inclusive) {
        takeIf { it.length <= maxLength }
    } else {
        takeIf { it.length < maxLength }
    }
}
