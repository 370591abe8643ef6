/*
 * Checks a string as a URL with Apache Commons' shared default UrlValidator, after an optional
 * length screen.
 */
package com.melvinia.common.validator

import com.melvinia.common.extensions.takeIfShorterThan

class UrlValidator(private val maxLength: Int? = null) : Validator<String> {

    override fun isValid(item: String): Boolean {
        val value = if (maxLength == null) item else item.takeIfShorterThan(maxLength)

        // If takeIfShorterThan gives null, the URL check is skipped and the result is false.
        return value?.let {
            org.apache.commons.validator.routines.UrlValidator.getInstance().isValid(it)
        } ?: false
    }
}
