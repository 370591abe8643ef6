/*
 * Answers whether a single item of type T passes a check.
 */
package com.melvinia.common.validator

interface Validator<T> {
    fun isValid(item: T): Boolean
}
