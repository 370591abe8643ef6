/*
 * Declares what a view model offers its view: LiveData streams of view state and events, an entry
 * point for actions, Bundle save and restore of state, and binding to a lifecycle owner.
 */
package com.melvinia.common.mvi

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import com.melvinia.common.lifecycle.Event

public interface ViewModelContract<A, S : Parcelable, E> {
    public val viewStates: MediatorLiveData<MviViewState<S>>
    public val viewEvents: MediatorLiveData<Event<E>>
    public fun interpret(action: A)
    public fun saveViewState(bundle: Bundle)
    public fun restoreViewState(bundle: Bundle)
    public fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner)
}
