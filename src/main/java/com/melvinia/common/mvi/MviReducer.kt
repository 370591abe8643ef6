package com.melvinia.common.mvi

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.melvinia.common.coroutines.AppCoroutineScope
import com.melvinia.common.coroutines.EventFlow
import com.melvinia.common.lifecycle.Event
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import org.jetbrains.annotations.TestOnly

/**
 * The [MviReducer] provides the base implementation of a [ViewStateReducer].
 * It emits a single stream of [MviViewState] and a stream of [Event]s for single events
 *
 * This base implementation also implements [DefaultLifecycleObserver] so that it can observe
 * Activity/Fragment lifecycle events. Additionally, it is also "self-saving". This
 * means that it has access to the [Bundle] to save and restore its view state.
 *
 * The exception handler of the [MviCoroutineConfig] is attached to the [viewModelScope]
 */
abstract class MviReducer<A : Any, S : Parcelable, E : Any>(
    coroutineConfig: MviCoroutineConfig,
    viewStateStore: MviViewStateStore<S>? = null
) : ViewStateReducer<A, S, E>,
    DefaultLifecycleObserver {

    /**
     * Wraps the configured handler so every failure is reported with this reducer's reducerName.
     * The name is read when the failure happens, not during construction. The wrapper's key is
     * CoroutineExceptionHandler, so adding it to a context replaces any handler already there.
     */
    private val coroutineExceptionHandler: CoroutineExceptionHandler? =
        coroutineConfig.coroutineExceptionHandler?.let { handler ->
            object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                CoroutineExceptionHandler {
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    handler.handleException(reducerName, context, exception)
                }
            }
        }

    // Lazily create the default `mviViewStateStore` since the reducerName is not yet initialized
    // during construction
    private val mviViewStateStore: MviViewStateStore<S> by lazy {
        viewStateStore ?: DefaultMviViewStateStore(reducerName)
    }

    private var viewStateObserver: ViewStateObserver<S>? = null

    @TestOnly
    fun setViewStateObserver(observer: ViewStateObserver<S>?) {
        viewStateObserver = observer
    }

    abstract val reducerName: String

    @set:TestOnly
    lateinit var viewModelScope: CoroutineScope

    var appCoroutineScope: AppCoroutineScope = coroutineConfig.appCoroutineScope

    /**
     * Stream of [MviViewState] objects which will contain the required state information
     * for a view to be rendered. The view will subscribe to this stream and render accordingly
     */
    internal val viewStateFlow by lazy { MutableStateFlow(MviViewState(initialState)) }
    override fun subscribeToViewStates(): LiveData<MviViewState<S>> =
        stateStreamLiveData

    /**
     * A StateFlow's replayCache always holds exactly its current value, so last() cannot throw.
     * Reading it first creates viewStateFlow from initialState.
     */
    override val lastViewState: S
        get() = viewStateFlow.replayCache.last().viewState

    private val stateStreamLiveData by lazy { viewStateFlow.asLiveData() }

    /**
     * Stream of [Event] objects which represent single events that this reducer can produce.
     * For example, navigation events or actions that a view can handle.
     */

    internal val eventsFlow = EventFlow<E>()

    override fun subscribeToEvents(): LiveData<Event<E>> {
        return eventStreamLiveData
    }

    /**
     * Built eagerly from eventsFlow, so eventsFlow must stay declared above this property or it is
     * still null here.
     */
    private val eventStreamLiveData: LiveData<Event<E>> = eventsFlow.event.asLiveData()

    /**
     * Push a new [MviViewState] downstream. This will update the [viewStateFlow] which will
     * emit the new [MviViewState].
     */
    override fun pushState(viewState: S, updateUi: Boolean) {
        // Testing use only
        viewStateObserver?.onViewStateChanged(viewState)
        // Emit the new value
        viewStateFlow.update { MviViewState(viewState, updateUi) }
    }

    /**
     * Push a new [Event] downstream. This will update the [eventsFlow]
     * which will emit the new [Event].
     */
    override fun pushEvent(viewEvent: E, coroutineScope: CoroutineScope?) {
        // Choose custom coroutine scope --> base viewModelScope
        val scope = coroutineScope ?: viewModelScope
        scope.launch {
            // The event is set only when the scope dispatches this coroutine. If the scope is
            // already cancelled, it is never delivered.
            eventsFlow.setValue(viewEvent)
        }
    }

    /**
     * Must run before pushEvent or any runAsync that falls back to viewModelScope. Until then the
     * lateinit throws UninitializedPropertyAccessException.
     */
    internal fun setViewModelScope(scope: CoroutineScope) {
        viewModelScope = if (coroutineExceptionHandler != null) {
            // Plus keeps the caller's job and dispatcher and swaps only the exception handler
            // element.
            scope + coroutineExceptionHandler
        } else {
            scope
        }
    }

    /**
     * Allows this reducer to save its view state prior to being placed
     * in the background. Good use case of this is to save the current view state
     * when [Activity#onSaveInstanceState] is called
     */
    fun saveViewState(bundle: Bundle) {
        mviViewStateStore.save(bundle, onSaveViewState())
    }

    /**
     * Allows this reducer to override it's default view state and restore
     * any previously saved state.
     */
    fun restoreViewState(bundle: Bundle) {
        val savedState = mviViewStateStore.restore(bundle)
        // When nothing was saved, the initial state is kept and onRestoreViewState is not called.
        savedState?.let { onRestoreViewState(savedState) }
    }

    /**
     * Fire and forget: the result is discarded.
     */
    fun <T> runAsync(scope: CoroutineScope = viewModelScope, action: suspend () -> T) {
        scope.launch {
            action()
        }
    }

    /**
     * Runs [action] and hands its result to [onResult].
     * Since the result may arrive on a different thread, the provided [onResult] action is
     * executed on the [viewModelScope] whenever [scope] differs from it.
     */
    fun <T> runAsync(
        scope: CoroutineScope = viewModelScope,
        action: suspend () -> T,
        onResult: (T) -> Unit
    ) {
        scope.launch {
            // Runs on scope. If it throws, onResult is skipped and the exception goes to that
            // scope's handler.
            val result = action()
            // This is an equality check on the scope object. A scope that merely shares
            // viewModelScope's job but lacks the added handler counts as different.
            if (scope != viewModelScope) {
                // Since this was originally different than the default, we will launch this new
                // coroutine on the viewModelScope and WAIT for it to complete
                val originalIntentThread = viewModelScope.launch {
                    onResult(result)
                }
                // Suspend this coroutine until the other one completes its work.
                // This avoids having the outside completion (which could trigger further state changes)
                // come before this has completed.
                originalIntentThread.join()
            } else {
                onResult(result)
            }
        }
    }

    fun <T, R> runAsync(
        scope: CoroutineScope = viewModelScope,
        action: suspend () -> T,
        map: (T) -> R,
        onResult: (R) -> Unit
    ) {
        // The map step runs inside action on scope, not on viewModelScope.
        runAsync(scope, action = { map(action()) }, onResult = onResult)
    }
}
