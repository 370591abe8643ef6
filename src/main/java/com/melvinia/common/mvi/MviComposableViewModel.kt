/*
 * Connects a reducer to the UI: each action is reduced against the reducer's latest state, and the
 * reducer's state and event flows are exposed as Compose-facing flows. Events are unwrapped so
 * each reaches only one collection, and states flagged not to update the UI are dropped. The
 * reducer gets viewModelScope at construction and becomes a lifecycle observer once
 * bindLifecycleOwner is called.
 */
package com.melvinia.common.mvi

import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

open class MviComposableViewModel<A : Any, S : Parcelable, E : Any>(
    private val reducer: MviReducer<A, S, E>
) : ViewModel(),
    ComposableViewModelContract<A, S, E> {

    override val screenEventFlow: Flow<E> = object : Flow<E> {
        override suspend fun collect(collector: FlowCollector<E>) {
            // An event already taken by another collector returns null and is skipped.
            reducer.eventsFlow.event.collect { value ->
                value.getContentIfNotHandled()?.also { event ->
                    collector.emit(event)
                }
            }
        }
    }

    /**
     * Returns the state that the UI should render. View states that were
     * updated without asking for a UI update are skipped.
     */
    override val screenStateFlow: StateFlow<S> = object : Flow<S> {
        override suspend fun collect(collector: FlowCollector<S>) {
            reducer.viewStateFlow.collect { viewState ->
                if (viewState.updateUi) {
                    collector.emit(viewState.viewState)
                }
            }
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = reducer.initialState
    )

    init {
        reducer.setViewModelScope(viewModelScope)
    }

    override fun interpret(action: A) {
        // Reads the reducer's own latest state, including states hidden from the UI, so reducing
        // never works from a stale screen state.
        val currentState = reducer.viewStateFlow.value.viewState
        reducer.reduce(action, currentState)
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
