package com.melvinia.common.lifecycle

import androidx.lifecycle.LiveData

/**
 * Returns null while the LiveData holds no value; otherwise peeks the wrapped content.
 */
fun <T, R : Event<out T>> LiveData<R>.peekContent(): T? {
    return value?.peekContent()
}
