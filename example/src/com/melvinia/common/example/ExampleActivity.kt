/*
 * Wires a one-screen counter through the library's MVI classes. A tap on the button sends Tap to
 * CounterViewModel. CounterReducer turns the previous CounterState into one with the count raised
 * by one, posts that state and then a text event. ExampleActivity shows the state in a TextView
 * and the event as a snackbar. AppLogger routes the library's HsLog output to android.util.Log
 * under one tag and is installed at the start of onCreate, which also renders a fixed avatar and
 * records one analytics event.
 */
package com.melvinia.common.example

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.melvinia.common.analytics.AnalyticsConfig
import com.melvinia.common.analytics.AnalyticsManager
import com.melvinia.common.coroutines.AppCoroutineScope
import com.melvinia.common.coroutines.DefaultDispatcherProvider
import com.melvinia.common.extensions.snack
import com.melvinia.common.extensions.throttledClick
import com.melvinia.common.mvi.MviCoroutineConfig
import com.melvinia.common.mvi.MviReducer
import com.melvinia.common.mvi.MviView
import com.melvinia.common.mvi.MviViewModel
import com.melvinia.common.utils.HsLog
import com.melvinia.common.utils.HsLogger
import com.melvinia.common.utils.Name
import com.melvinia.common.view.AvatarView

/**
 * Carries only the count, and writeToParcel stores that single Int.
 */
data class CounterState(val count: Int) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(count)
}

object Tap

/**
 * The reducer's dispatcher provider and its scope are each built from their own
 * DefaultDispatcherProvider instance.
 */
class CounterReducer : MviReducer<Tap, CounterState, String>(
    MviCoroutineConfig(DefaultDispatcherProvider(), AppCoroutineScope(DefaultDispatcherProvider()))
) {
    override val reducerName = "counter"
    override val initialState = CounterState(0)

    override fun reduce(action: Tap, previousState: CounterState) {
        // Each Tap adds exactly one, so a previous count of 2 gives state 3 and then the event
        // "Tapped 3 time(s)". The state is posted before the event.
        val next = CounterState(previousState.count + 1)
        next.postState()
        "Tapped ${next.count} time(s)".postEvent()
    }
}

class CounterViewModel : MviViewModel<Tap, CounterState, String>(CounterReducer())

/** The app's own logger, handed to the library through HsLog.init. */
class AppLogger : HsLogger {
    override fun v(message: String, throwable: Throwable?) { Log.v(TAG, message, throwable) }
    override fun v(throwable: Throwable) { Log.v(TAG, "", throwable) }
    override fun d(message: String, throwable: Throwable?) { Log.d(TAG, message, throwable) }
    override fun d(throwable: Throwable) { Log.d(TAG, "", throwable) }
    override fun i(message: String, throwable: Throwable?) { Log.i(TAG, message, throwable) }
    override fun i(throwable: Throwable) { Log.i(TAG, "", throwable) }
    override fun w(message: String, throwable: Throwable?) { Log.w(TAG, message, throwable) }
    /**
     * The throwable-only warn and wtf overloads use Log's (tag, throwable) form, while the other
     * levels log an empty message with the throwable.
     */
    override fun w(throwable: Throwable) { Log.w(TAG, throwable) }
    override fun e(message: String, throwable: Throwable?) { Log.e(TAG, message, throwable) }
    override fun e(throwable: Throwable) { Log.e(TAG, "", throwable) }
    override fun wtf(message: String, throwable: Throwable?) { Log.wtf(TAG, message, throwable) }
    override fun wtf(throwable: Throwable) { Log.wtf(TAG, throwable) }

    companion object {
        /**
         * All lines share this tag, which ExampleRun uses to read them back.
         */
        const val TAG = "Example"
    }
}

class ExampleActivity : AppCompatActivity(), MviView<Tap, CounterState, String> {
    /**
     * Created lazily on first access and kept by the activity's ViewModelStore, so the counter
     * survives recreation.
     */
    override val viewModel by viewModels<CounterViewModel>()
    lateinit var avatar: AvatarView
    lateinit var counter: TextView
    lateinit var button: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Installed before anything else here so that library logging during setup reaches
        // android.util.Log.
        HsLog.init(AppLogger())
        avatar = AvatarView(this).apply { render(name = Name(first = "Ada", last = "Lovelace")) }
        counter = TextView(this)
        // The listener is throttled, so repeat taps inside its interval do not send extra Tap
        // actions.
        button = Button(this).apply { text = "Add"; throttledClick { viewModel.interpret(Tap) } }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // The avatar gets a fixed 120 by 120 pixel size, while the counter and button use
            // default layout params.
            addView(avatar, 120, 120)
            addView(counter)
            addView(button)
        })
        // Built with the user opted in and logging enabled, so the tracked event also reaches the
        // app's logger.
        AnalyticsManager.build(AnalyticsConfig(userOptedIn = true)) { enableLogs(true) }
            .track("example_opened", mapOf("screen" to "counter"))
        // Bound last because render and reactTo both write to the lateinit counter, and any state
        // or event delivered before it is assigned would fail.
        bindLifecycleOwner(this)
    }

    override fun render(state: CounterState) {
        counter.text = "Count: ${state.count}"
    }

    override fun reactTo(event: String) {
        // Shows the event text in a snackbar found from the counter view.
        counter.snack(event)
    }
}
