package com.melvinia.common.extensions

import java.net.URLEncoder
import java.nio.charset.Charset
import org.apache.commons.validator.routines.EmailValidator

/**
 *  Given a nullable String, do nothing and return the String if it's not null, but return
 *  the default string if it's null.
 *
 *  Examples:
 *      null.or("DefaultString") = "DefaultString"
 *      "Test".or("DefaultString") = "Test"
 */
fun String?.or(defaultValue: String): String {
    return this ?: defaultValue
}

/**
 *  Executes the specified callable on the string if it is empty.
 *  If it's not empty, nothing happens.
 *
 *  Examples:
 *     1. "".ifEmpty { 5 } = 5
 *     2. " ".ifEmpty { 5 } = null
 *     3. "Not Empty".ifEmpty { 5 } = null
 *
 *  @param action A callable that is then executed on T.
 *
 */
inline fun<R : Any> String.ifEmpty(crossinline action: (T: String) -> R?): R? {
    // A null result can't tell a skipped action from one that returned null. Callers needing that
    // difference must check isEmpty() themselves.
    return if (this.isEmpty()) action.invoke(this) else null
}

/**
 *  Executes the specified callable on the string if it is not empty.
 *  If empty, this is ignored and simply returns null.
 *
 *  Examples:
 *     1. "".ifNotEmpty { 5 } = null
 *     2. " ".ifNotEmpty { 5 } = 5
 *     3. "Not Empty".ifNotEmpty { 5 } = 5
 *
 *  @param action A callable that is then executed on T.
 *
 */
inline fun<R : Any> String.ifNotEmpty(crossinline action: (T: String) -> R?): R? {
    // Only the zero-length string skips the action. Whitespace such as " " still runs it.
    return if (this.isNotEmpty()) action.invoke(this) else null
}

/**
 *  Executes the specified callable on the string if it is null or empty.
 *
 *  This method specifically checks if the object is either null OR empty. If it's not null or empty,
 *  nothing happens.
 *
 *  Examples:
 *    1. "".ifNullOrEmpty<Int?> {5} = 5
 *    2. " ".ifNullOrEmpty<Int?> {5} = null
 *    3. "Not Empty".ifNullOrEmpty<Int?> {5} = null
 *    4. null.ifNullOrEmpty<Int?> {5} = 5
 *
 *  @param action A callable that is then executed on the object, whether null or not.
 *
 */
inline fun<R : Any?> String?.ifNullOrEmpty(crossinline action: (T: String?) -> R?): R? {
    // The action receives either null or "", so it must handle both.
    return if (this == null || this.isEmpty()) action.invoke(this) else null
}

/**
 *  Executes the specified callable on the string if it is not null or non-empty.
 *
 *  This method specifically checks if the object is either both not null AND not empty.
 *  If it is null or empty, nothing happens and it just returns null.
 *
 *  Examples:
 *     1. "".ifNotNullOrEmpty<Int?> {5} = null
 *     2. " ".ifNotNullOrEmpty<Int?> {5} = 5
 *     3. "Not Empty".ifNotNullOrEmpty<Int?> {5} = 5
 *     4. null.ifNotNullOrEmpty<Int?> {5} = null
 *
 *  @param action A callable that is then executed on the object, whether null or not.
 *
 */
inline fun<R : Any?> String?.ifNotNullOrEmpty(crossinline action: (T: String?) -> R?): R? {
    // The action only runs on a non-null, non-empty string, even though its parameter is typed
    // String?.
    return if (this.isNotNullOrEmpty()) action.invoke(this) else null
}

/**
 *  Executes the specified callable on the string if it is blank.
 *  If it's not blank, nothing happens.
 *
 *  Examples:
 *     1. "".ifBlank { 5 } = 5
 *     2. " ".ifBlank { 5 } = 5
 *     3. "Not Empty".ifBlank { 5 } = null
 *
 *  @param action A callable that is then executed on T.
 *
 */
inline fun<R : Any> String.ifBlank(crossinline action: (T: String) -> R?): R? {
    return if (this.isBlank()) action.invoke(this) else null
}

/**
 *  Executes the specified callable on the string if it is not blank.
 *  If blank, this is ignored and simply returns null.
 *
 *  Examples:
 *     1. "".ifNotBlank { 5 } = null
 *     2. " ".ifNotBlank { 5 } = null
 *     3. "Not Empty".ifNotBlank { 5 } = 5
 *
 *  @param action A callable that is then executed on T.
 *
 */
inline fun<R : Any> String.ifNotBlank(crossinline action: (T: String) -> R?): R? {
    return if (this.isNotBlank()) action.invoke(this) else null
}

/**
 *  Executes the specified callable on the string if it is null or blank.
 *
 *  This method specifically checks if the object is either null OR blank. If it's not null or blank,
 *  nothing happens.
 *
 *  Examples:
 *    1. "".ifNullOrBlank<Int?> {5} = 5
 *    2. " ".ifNullOrBlank<Int?> {5} = 5
 *    3. "Not Empty".ifNullOrBlank<Int?> {5} = null
 *    4. null.ifNullOrBlank<Int?> {5} = 5
 *
 *  @param action A callable that is then executed on the object, whether null or not.
 *
 */
inline fun<R : Any?> String?.ifNullOrBlank(crossinline action: (T: String?) -> R?): R? {
    // Whitespace-only strings such as " \t" count as blank and run the action.
    return if (this == null || this.isBlank()) action.invoke(this) else null
}

/**
 *  Executes the specified callable on the string if it is not null or blank.
 *
 *  This method specifically checks if the object is either both not null AND not blank.
 *  If it is null or blank, nothing happens and it just returns null.
 *
 *  Examples:
 *     1. "".ifNotNullOrBlank<Int?> {5} = null
 *     2. " ".ifNotNullOrBlank<Int?> {5} = null
 *     3. "Not Empty".ifNotNullOrBlank<Int?> {5} = 5
 *     4. null.ifNotNullOrBlank<Int?> {5} = null
 *
 *  @param action A callable that is then executed on the object, whether null or not.
 *
 */
inline fun<R : Any?> String?.ifNotNullOrBlank(crossinline action: (T: String?) -> R?): R? {
    // The action only runs on a non-null string with at least one non-whitespace character.
    return if (this.isNotNullOrBlank()) action.invoke(this) else null
}

/**
 *  Convert a nullable String to a non-nullable convenience function.
 *
 *  @return true if the receiver is not null and not empty. False if the receiver is either null
 *  or empty.
 */
fun String?.isNotNullOrEmpty(): Boolean = this != null && this.isNotEmpty()

/**
 *  Convert a nullable String to a non-nullable convenience function.
 *
 *  @return true if the receiver is not null and not blank. False if the receiver is either null
 *  or blank.
 */
fun String?.isNotNullOrBlank(): Boolean = this != null && this.isNotBlank()

/**
 *  Return the receiver string if the receiver string's length is less than the provided
 *  [maxLength] value, or return null.
 *
 *  @param maxLength The max parameter to allow. Integer.
 *
 *  @param inclusive (default = true) Whether the receiver is included if it's exactly equal to the
 *  [maxLength] value. When true, if origin.length == maxLength, then it will be included. If false, and
 *  length is equal to maxLength, the receiver is not included.
 *
 *  @return If the receiver string's length is less than maxLength, return it, or else return null.
 */
fun String.takeIfShorterThan(maxLength: Int, inclusive: Boolean = true): String? {
    // With maxLength 3, "abc" is returned when inclusive and null otherwise. A negative maxLength
    // always yields null.
    return if (inclusive) {
        if (this.length <= maxLength) this else null
    } else {
        if (this.length < maxLength) this else null
    }
}

/**
 * The flags reject local addresses and accept domains that are only a top-level domain. A null
 * receiver is passed to the validator and yields false.
 */
fun String?.isValidEmail() = EmailValidator.getInstance(false, true).isValid(this)

/**
 * Encode a string for Url usage.
 * Uses UTF_8 charset by default.
 */
fun String.urlEncode(charset: Charset = Charsets.UTF_8): String {
    // This is form encoding, so a space becomes "+" rather than "%20": "a b&c" gives "a+b%26c".
    return URLEncoder.encode(this, charset.name())
}
