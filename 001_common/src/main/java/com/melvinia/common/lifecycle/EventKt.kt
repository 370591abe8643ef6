package com.melvinia.common.lifecycle

import androidx.lifecycle.LiveData

/**
 * Returns content even if it has already been handled.
 */
fun <T, R : Event<out T>> LiveData<R>.peekContent(): T? = value?.peekContent()
