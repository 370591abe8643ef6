/*
 * Checks a string with URLUtil.isValidUrl, first rejecting it when maxLength is set and the length
 * exceeds it; equal length passes.
 */
package com.melvinia.common.validator

import android.webkit.URLUtil
import com.melvinia.common.extensions.takeIfShorterThan

class UrlValidator(private val maxLength: Int? = null) : Validator<String> {

    override fun isValid(item: String): Boolean {
        val shorterString = if (maxLength == null) item else item.takeIfShorterThan(maxLength)
        return shorterString?.let(URLUtil::isValidUrl) ?: false
    }
}
