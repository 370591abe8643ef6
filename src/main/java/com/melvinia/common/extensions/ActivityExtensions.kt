/*
 * Extension helpers for activities: finishing with a result code, putting fragments and dialogs on
 * screen by tag, observing LiveData of Event values through EventObserver, reading launch-intent
 * extras, and creating view bindings. The fragment helpers share one pattern: look the fragment up
 * by tag, build it with the factory only if none is found, then add it when it is not attached or
 * show it when it is attached but hidden. The extra and extraNotNull delegates call getExtra and
 * requireExtra on first access.
 */
package com.melvinia.common.extensions

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.viewbinding.ViewBinding
import com.melvinia.common.lifecycle.Event
import com.melvinia.common.lifecycle.EventObserver
import kotlin.LazyThreadSafetyMode

/**
 * The result is set before finish so the calling activity receives RESULT_OK with the optional
 * data.
 */
fun Activity.finishSuccess(data: Intent? = null) {
    setResult(Activity.RESULT_OK, data)
    finish()
}

fun Activity.finishCancel(data: Intent? = null) {
    setResult(Activity.RESULT_CANCELED, data)
    finish()
}

fun <T : Fragment> FragmentActivity.addFragment(
    @IdRes containerViewId: Int,
    tag: String,
    addToBackStack: Boolean = true,
    newInstance: () -> T
) {
    // A fragment already registered under tag is reused, so the factory runs only when the lookup
    // fails.
    val fragment = findFragmentByTag(tag) ?: newInstance.invoke()
    // If the fragment is already added and visible, neither branch runs and nothing changes.
    if (!fragment.isAdded) {
        // The back stack entry is unnamed, so pressing back pops this transaction.
        supportFragmentManager
            .beginTransaction()
            .add(containerViewId, fragment, tag)
            .setReorderingAllowed(true)
            .also { transaction ->
                if (addToBackStack) transaction.addToBackStack(null)
            }
            .commit()
    } else if (!fragment.isVisible) {
        supportFragmentManager
            .beginTransaction()
            .show(fragment)
            .commit()
    }
}

fun <T : Fragment> FragmentActivity.replaceFragment(
    @IdRes containerViewId: Int,
    tag: String,
    addToBackStack: Boolean = true,
    newInstance: () -> T
) {
    val fragment = findFragmentByTag(tag) ?: newInstance.invoke()
    if (!fragment.isAdded) {
        // Replace removes the fragments currently in the container before adding this one.
        supportFragmentManager
            .beginTransaction()
            .replace(containerViewId, fragment, tag)
            .setReorderingAllowed(true)
            .also { transaction ->
                if (addToBackStack) transaction.addToBackStack(null)
            }
            .commit()
    } else if (!fragment.isVisible) {
        supportFragmentManager
            .beginTransaction()
            .show(fragment)
            .commit()
    }
}

fun <T> FragmentActivity.findFragmentByTag(tag: String): T? {
    @Suppress("UNCHECKED_CAST")
    return supportFragmentManager.findFragmentByTag(tag) as? T
}

fun <T : DialogFragment> FragmentActivity.showDialogFragment(
    tag: String,
    newInstance: () -> T
) {
    val fragment = findFragmentByTag(tag) ?: newInstance.invoke()
    if (!fragment.isAdded) {
        // show commits its own transaction under tag, so a repeated call finds the dialog instead
        // of stacking a duplicate.
        fragment.show(supportFragmentManager, tag)
    } else if (!fragment.isVisible) {
        supportFragmentManager
            .beginTransaction()
            .show(fragment)
            .commit()
    }
}

fun <T> FragmentActivity.observeEvent(
    liveData: LiveData<Event<T>>,
    onEvent: (T) -> Unit
) {
    // The activity is the LifecycleOwner, so LiveData removes the observer when the activity is
    // destroyed.
    liveData.observe(this, EventObserver(onEvent))
}

inline fun <reified T> Activity.getExtra(key: String, defaultValue: T? = null): T? {
    // The cast is a safe cast, so a wrong type gives defaultValue instead of throwing; for
    // example, an Int stored under key and read as String returns defaultValue.
    return this.intent?.extras?.get(key) as? T ?: defaultValue
}

// Checked on three levels (extras, intent, activity); only the extras level has a descriptive fallback message.
inline fun <reified T> Activity.requireExtra(
    key: String,
    defaultValue: T? = null,
    noinline errorMessage: (() -> String)? = null
): T {
    // With no intent or no extras, defaultValue is used; with extras present but no usable value,
    // the check below throws.
    val intentValue = this.intent?.let { launchIntent ->
        val extrasValue = launchIntent.extras?.let { extras ->
            requireNotNull(extras.get(key) as? T ?: defaultValue) {
                errorMessage?.invoke() ?: "Required Bundle extra with key: \"$key\" is null!"
            }
        } ?: defaultValue
        requireNotNull(extrasValue, errorMessage ?: {})
    } ?: defaultValue
    return requireNotNull(intentValue, errorMessage ?: {})
}

inline fun <reified T> Activity.extra(key: String, defaultValue: T? = null): Lazy<T?> {
    // The read waits until first access and the value is then cached, so a later setIntent is not
    // seen.
    return lazy {
        getExtra(key, defaultValue)
    }
}

inline fun <reified T> Activity.extraNotNull(
    key: String,
    defaultValue: T? = null,
    noinline errorMessage: (() -> String)? = null
): Lazy<T> {
    return lazy {
        requireExtra(key, defaultValue, errorMessage)
    }
}

/**
 * NONE skips synchronization; the binding is inflated on first access with the activity's
 * layoutInflater.
 */
fun <T : ViewBinding> FragmentActivity.viewBinding(
    factory: (LayoutInflater) -> T
): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { factory.invoke(layoutInflater) }
