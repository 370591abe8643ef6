package com.melvinia.common.mvi

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.melvinia.common.coroutines.AppCoroutineScope
import com.melvinia.common.coroutines.EventFlow
import com.melvinia.common.lifecycle.Event
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import org.jetbrains.annotations.TestOnly

/**
 * An [MviReducer] is an abstract representation of a state machine that keeps the
 * current view state and emits view events.
 */
public abstract class MviReducer<A, S : Parcelable, E>(
    coroutineConfig: MviCoroutineConfig,
    viewStateStore: MviViewStateStore<S>? = null
) : ViewStateReducer<A, S, E>, DefaultLifecycleObserver {

    /**
     * Wraps the configured handler so it also receives this reducer along with the failure.
     */
    private val coroutineExceptionHandler: CoroutineExceptionHandler? = coroutineConfig.coroutineExceptionHandler?.let {
        CoroutineExceptionHandler { _, throwable -> it.handleException(this, throwable) }
    }

    /**
     * Lazy because reducerName is abstract and is not yet initialized while this base constructor
     * runs.
     */
    private val mviViewStateStore by lazy {
        viewStateStore ?: MviViewStateStore(reducerName)
    }

    private var viewStateObserver: ViewStateObserver<S>? = null


    @set:TestOnly

    public lateinit var viewModelScope: CoroutineScope

    public var appCoroutineScope: AppCoroutineScope = coroutineConfig.appCoroutineScope

    public abstract val reducerName: String

    @TestOnly
    public fun setViewStateObserver(viewStateObserver: ViewStateObserver<S>?) {
        this.viewStateObserver = viewStateObserver
    }

    /**
     * Lazy for the same reason: getInitialState belongs to the subclass, whose fields are unset
     * during base construction.
     */
    private val stateStream by lazy {
        MutableStateFlow(
            value = MviViewState(viewState = this.getInitialState())
        )
    }

    private val stateStreamLiveData: LiveData<MviViewState<S>> by lazy {
        stateStream.asLiveData()
    }

    private val eventStream = EventFlow<E>()

    private val eventStreamLiveData: LiveData<Event<E>> = eventStream.event.asLiveData()


    override fun subscribeToViewStates(): LiveData<MviViewState<S>> = stateStreamLiveData

    override fun subscribeToEvents(): LiveData<Event<E>> = eventStreamLiveData


    /**
     * A StateFlow's replay cache always holds exactly its current value, so last() cannot throw
     * here.
     */
    override fun getLastViewState(): S =
        stateStream.replayCache.last().viewState


    /**
     * The observer sees the new state before it is pushed to the stream and its LiveData.
     */
    override fun pushState(viewState: S, updateUi: Boolean) {
        viewStateObserver?.onViewStateChanged(viewState)
        stateStream.update { MviViewState(viewState, updateUi) }
    }


    override fun pushEvent(viewEvent: E, coroutineScope: CoroutineScope?) {
        // Without an explicit scope, setViewModelScope must have run first or the lateinit read
        // throws.
        val scope = coroutineScope ?: viewModelScope
        scope.launch { eventStream.setValue(viewEvent) }
    }

    internal fun setViewModelScope(scope: CoroutineScope) {
        // Adding the handler to the scope context routes uncaught failures from coroutines
        // launched in it to the handler.
        viewModelScope = coroutineExceptionHandler?.let {
            scope.plus(it)
        } ?: scope
    }


    public fun saveViewState(bundle: Bundle) {
        mviViewStateStore.save(bundle, onSaveViewState())
    }


    public fun restoreViewState(bundle: Bundle) {
        val cachedViewState = mviViewStateStore.restore(bundle)
        cachedViewState?.let {
            // Unchecked cast: the stored state is assumed to be this reducer's S.
            onRestoreViewState(it as S)
        }
    }

    /**
     * Runs the passed [action] lambda asynchronously using the [viewModelScope].
     */
    public fun <T> runAsync(
        scope: CoroutineScope = viewModelScope,
        action: suspend () -> T
    ) {

        scope.launch {
            action()
        }

    }


    /**
     * Runs the passed [action] lambda asynchronously using the [viewModelScope].
     *
     *  When [action] has finished executing, [onResult] will be invoked with the
     *  result of [action].
     */
    public fun <T> runAsync(
        scope: CoroutineScope = viewModelScope,
        action: suspend () -> T,
        onResult: (T) -> Unit
    ) {

        scope.launch {
            val result = action()
            // The result callback always runs on the main dispatcher, whatever dispatcher action
            // used.
            withContext(Dispatchers.Main) {
                onResult(result)
            }
        }
    }

    /**
     * Runs the passed [action] lambda asynchronously using the [viewModelScope].
     * If [action] has succeeded, [map] will be invoked with the result of [action].
     *
     * If both [action] and [map] have succeeded, [onResult] will be invoked with the
     * result of [map].
     */
    public fun <T, R> runAsync(
        scope: CoroutineScope = viewModelScope,
        action: suspend () -> T,
        map: (T) -> R,
        onResult: (R) -> Unit
    ) {

        // map runs in the same coroutine as action, not on main; if either throws, onResult is
        // skipped.
        runAsync(
            scope = scope,
            action = { map(action()) },
            onResult = onResult
        )

    }
}
