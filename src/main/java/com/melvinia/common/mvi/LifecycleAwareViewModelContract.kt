/*
 * Declares what a screen's view model accepts: actions to interpret, Bundle save and restore of
 * its Parcelable state, and a lifecycle owner to bind.
 */
package com.melvinia.common.mvi

import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.LifecycleOwner

/**
 * The in and out markers limit A to parameter positions and E to return positions.
 */
interface LifecycleAwareViewModelContract<in A : Any, S : Parcelable, out E : Any> {

    fun interpret(action: A)

    fun saveViewState(bundle: Bundle)

    fun restoreViewState(bundle: Bundle)

    /**
     * Lets the reducer observe the owner's lifecycle.
     */
    fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner)
}
