package com.melvinia.common.mvi

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvinia.common.lifecycle.Event

/**
 * Base [androidx.lifecycle.ViewModel] implementation of [ViewModelContract].
 *
 * Classes extending [MviViewModel] must provide
 * an implementation of [MviReducer] and pass it as a constructor argument.
 *
 * ## Exceptions
 * Events of type [MviError] whose `shouldRethrow()` is true have their exception rethrown
 * instead of being forwarded to [viewEvents].
 *
 * ## Reducer scope
 * The reducer scope is the [viewModelScope] of this ViewModel.
 *
 * @param reducer Unique entity responsible for changing the ViewState.
 */
open class MviViewModel<in Action : Any, ViewState : Parcelable, ViewEvent : Any>(
    private val reducer: MviReducer<Action, ViewState, ViewEvent>
) : ViewModel(), ViewModelContract<Action, ViewState, ViewEvent> {

    final override val viewStates = MediatorLiveData<MviViewState<ViewState>>()
    final override val viewEvents = MediatorLiveData<Event<ViewEvent>>()

    init {
        // The scope is handed over before any state or event source is wired, so reducer work
        // started from it is cancelled when this ViewModel is cleared.
        reducer.setViewModelScope(viewModelScope)

        // Seeded before the sources are added so interpret's non-null read has a value from
        // construction on.
        viewStates.value = MviViewState(reducer.initialState)
        // A MediatorLiveData only observes its sources while it has active observers, so reducer
        // states arriving earlier are not copied in.
        viewStates.addSource(reducer.subscribeToViewStates()) { viewStates.value = it }
        viewEvents.addSource(reducer.subscribeToEvents()) { event ->
            val content = event.peekContent()
            if (content is MviError && content.shouldRethrow()) {
                // Thrown from the observer callback, so the error is never stored in viewEvents.
                throw content.exception
            }

            viewEvents.value = event
        }
    }

    override fun interpret(action: Action) {
        reducer.reduce(action, viewStates.value!!.viewState)
    }

    override fun saveViewState(bundle: Bundle) {
        reducer.saveViewState(bundle)
    }

    override fun restoreViewState(bundle: Bundle) {
        reducer.restoreViewState(bundle)
    }

    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(reducer)
    }

}
