/*
 * Saves and restores a Parcelable view state in a Bundle under a key built from classId, so each
 * class keeps its own entry.
 */
package com.melvinia.common.mvi

import android.os.Bundle
import android.os.Parcelable

class DefaultMviViewStateStore<S : Parcelable>(
    classId: String
) : MviViewStateStore<S> {

    private val savedStateKey = "MVI_SAVED_STATE_$classId"

    override fun save(bundle: Bundle, viewState: S) {
        bundle.putParcelable(savedStateKey, viewState)
    }

    @Suppress("UNCHECKED_CAST")
    override fun restore(bundle: Bundle): S? {
        val storedValue = bundle.get(savedStateKey)
        // Absent or non-Parcelable entries give null.
        return if (storedValue is Parcelable) {
            storedValue as S
        } else {
            null
        }
    }
}
