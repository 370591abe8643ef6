/*
 * Drives the MVI pieces end to end. CounterReducer turns Act actions into Count states and events,
 * MviViewModel or MviComposableViewModel carries them, and CountScreen records what reaches the
 * view. A state posted with updateUi false changes the reducer's state without being rendered or
 * emitted, and each event is handed out once. Async failures go to the configured exception
 * handler, and state survives a Bundle save and restore. Main-thread work is flushed by idling the
 * Robolectric main looper.
 */
package com.melvinia.common.mvi

import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import com.melvinia.common.activity
import com.melvinia.common.coroutines.AppCoroutineScope
import com.melvinia.common.coroutines.DispatcherProvider
import com.melvinia.common.idleUntil
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Parcelable state holding one int, written to the parcel as that int alone.
 */
data class Count(val value: Int) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(value)
}

sealed interface Act
data class Add(val by: Int, val updateUi: Boolean = true) : Act
data class Say(val event: Any) : Act
data class Load(val onApp: Boolean, val work: suspend () -> Int) : Act

/**
 * An MviError whose shouldRethrow answer is fixed at construction; the tests send it as an event
 * to reach both rethrow branches.
 */
class Boom(override val exception: Throwable, private val rethrow: Boolean) : MviError {
    override fun shouldRethrow() = rethrow
}

class CounterReducer(config: MviCoroutineConfig) : MviReducer<Act, Count, Any>(config) {
    override val reducerName = "counter"
    override val initialState = Count(0)
    /**
     * Set by onResult to whether it ran on the main looper; stays null until an async result
     * arrives.
     */
    var resultOnMain: Boolean? = null

    /**
     * Add posts the previous value plus by, so from 1, Add(5, updateUi = false) yields 6 without a
     * render. Load runs work in the chosen scope and maps the result times ten, so work returning
     * 4 posts Count(40).
     */
    override fun reduce(action: Act, previousState: Count) {
        when (action) {
            is Add -> Count(previousState.value + action.by).postState(action.updateUi)
            is Say -> action.event.postEvent()
            is Load -> runAsync(
                scope = if (action.onApp) appCoroutineScope else viewModelScope,
                action = action.work,
                map = { it * 10 },
                onResult = {
                    resultOnMain = Looper.myLooper() == Looper.getMainLooper()
                    Count(it).postState()
                }
            )
        }
    }
}

/**
 * View double that records every rendered value and every event it reacts to, in arrival order.
 */
class CountScreen(override val viewModel: MviViewModel<Act, Count, Any>) : MviView<Act, Count, Any> {
    val rendered = mutableListOf<Int>()
    val events = mutableListOf<Any>()
    override fun render(state: Count) { rendered += state.value }
    override fun reactTo(event: Any) { events += event }
}

@RunWith(RobolectricTestRunner::class)
class MviTest {
    /**
     * Filled by the exception handler in config with the reducer name and the thrown exception.
     */
    private val failures = mutableListOf<Pair<String, Throwable>>()
    private val config = MviCoroutineConfig(
        object : DispatcherProvider {},
        AppCoroutineScope(object : DispatcherProvider {}),
        object : MviCoroutineExceptionHandler {
            override fun handleException(reducer: String, coroutineContext: CoroutineContext, exception: Throwable) {
                failures += reducer to exception
            }
        }
    )
    private val reducer = CounterReducer(config)
    /**
     * Runs flow collectors on the main thread; cancelled after each test so they do not outlive
     * it.
     */
    private val collectors = CoroutineScope(Dispatchers.Main.immediate)

    @After
    fun tearDown() = collectors.cancel()

    /**
     * Each call binds to a new activity; by default it also wraps the shared reducer in a new view
     * model.
     */
    private fun screen(viewModel: MviViewModel<Act, Count, Any> = MviViewModel(reducer)) =
        CountScreen(viewModel).also { it.bindLifecycleOwner(activity()) }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun actionsRenderStatesAndEventsReachTheViewOnce() {
        val screen = screen()
        screen.viewModel.interpret(Add(1))
        screen.viewModel.interpret(Add(5, updateUi = false))
        screen.viewModel.interpret(Add(1))
        screen.viewModel.interpret(Say("hello"))
        idle()
        // 0 is the initial state; Add(5, updateUi = false) moves the state to 6 unseen, so the
        // next Add(1) renders 7.
        assertEquals(listOf(0, 1, 7), screen.rendered)
        assertEquals(listOf<Any>("hello"), screen.events)

        // Binding a second view to the same view model delivers none of the already consumed
        // events.
        val reattached = screen(screen.viewModel)
        idle()
        assertEquals(emptyList<Any>(), reattached.events)
    }

    @Test
    fun mviErrorIsRethrownOnlyWhenItAsks() {
        val screen = screen()
        val quiet = Boom(IllegalStateException("quiet"), rethrow = false)
        screen.viewModel.interpret(Say(quiet))
        idle()
        assertEquals(listOf<Any>(quiet), screen.events)

        val thrown = mutableListOf<Throwable>()
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> thrown += e }
        val loud = IllegalStateException("loud")
        screen.viewModel.interpret(Say(Boom(loud, rethrow = true)))
        // The rethrown error may escape either from idle() or through the thread's uncaught
        // handler, so both paths feed one list; the handler is cleared afterwards so it does not
        // reach later code on this thread.
        runCatching { idle() }.exceptionOrNull()?.let { thrown += it }
        Thread.currentThread().uncaughtExceptionHandler = null
        // Following the cause chain to its end lets the error arrive wrapped; the view never
        // receives the rethrown event.
        assertSame(loud, generateSequence(thrown.single()) { it.cause }.last())
        assertEquals(listOf<Any>(quiet), screen.events)
    }

    @Test
    fun stateIsSavedAndRestoredThroughTheStore() {
        val viewModel = MviViewModel(reducer)
        viewModel.interpret(Add(3))
        val bundle = Bundle()
        // The state is saved while no view is bound.
        viewModel.saveViewState(bundle)

        // Fresh reducers mean the restored 3 can only come from the bundle; the empty bundle
        // leaves the initial 0 as the single rendered value.
        val restored = screen(MviViewModel(CounterReducer(config)))
        restored.viewModel.restoreViewState(bundle)
        val untouched = screen(MviViewModel(CounterReducer(config)))
        untouched.viewModel.restoreViewState(Bundle())
        idle()
        assertEquals(3, restored.rendered.last())
        assertEquals(listOf(0), untouched.rendered)
    }

    @Test
    fun asyncWorkMapsHandsResultsBackAndReportsFailures() {
        val screen = screen()
        // The app scope runs the work; its 4 is mapped to 40, and the result handler runs on the
        // main looper.
        screen.viewModel.interpret(Load(onApp = true) { 4 })
        idleUntil { screen.rendered.last() == 40 }
        assertEquals(true, reducer.resultOnMain)

        // A failure in viewModelScope reaches the handler under the reducer's name, "counter".
        screen.viewModel.interpret(Load(onApp = false) { error("down") })
        idleUntil { failures.isNotEmpty() }
        assertEquals("counter", failures.single().first)
        assertEquals("down", failures.single().second.message)
    }

    @Test
    fun composableFlowsSkipNonUiStatesAndShareEventsOnce() {
        val viewModel = MviComposableViewModel(reducer)
        val received = List(2) { mutableListOf<Any>() }
        // Two collectors subscribe to the same event flow.
        received.forEach { list -> collectors.launch { viewModel.screenEventFlow.collect { list += it } } }
        viewModel.interpret(Add(2))
        viewModel.interpret(Add(5, updateUi = false))
        idle()
        // The hidden state 7 is not emitted, so the flow still holds 2; the next Add(1) builds on
        // 7 and yields 8.
        assertEquals(2, viewModel.screenStateFlow.value.value)
        viewModel.interpret(Add(1))
        viewModel.interpret(Say("once"))
        idle()
        assertEquals(8, viewModel.screenStateFlow.value.value)
        // Flattening both lists gives a single "once", so the event went to exactly one collector.
        assertEquals(listOf<Any>("once"), received.flatten())
    }

    @Test
    fun composableAsyncFailureReachesTheConfiguredHandler() {
        val viewModel = MviComposableViewModel(reducer)
        viewModel.interpret(Load(onApp = false) { error("compose down") })
        idleUntil { failures.isNotEmpty() }
        assertEquals("counter" to "compose down", failures.single().let { it.first to it.second.message })
    }
}
