package com.melvinia.common.mvi

/**
 * Represents an error that can occur during MVI flow.
 */
interface MviError {
    val exception: Throwable

    /**
     * Defaults to false; implementations override this to ask for a rethrow.
     */
    fun shouldRethrow(): Boolean = false
}
