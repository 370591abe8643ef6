/*
 * Adapts the String extension isValidEmail to the Validator interface and returns its result
 * unchanged.
 */
package com.melvinia.common.validator

import com.melvinia.common.extensions.isValidEmail

class EmailValidator : Validator<String> {

    override fun isValid(item: String): Boolean {
        return item.isValidEmail()
    }
}
