package com.melvinia.common.lifecycle

import androidx.lifecycle.LiveData

/**
 * Returns null while the LiveData holds no value; otherwise peeks the wrapped content.
 */
fun <T, R : Event<out T>> LiveData<R>.peekContent(): T? {
    return value?.peekContent()
}

/**
 * Wraps a one-shot value: [getContentIfNotHandled] gives it once, [peekContent] always.
 */
class Event<T>(private val content: T) {

    private var hasBeenHandled = false

    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return content
    }

    fun peekContent(): T = content
}
