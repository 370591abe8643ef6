package com.melvinia.common.extensions

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

@Suppress("UNCHECKED_CAST", "EXTENSION_SHADOWED_BY_MEMBER")
private fun <T> Fragment.findFragmentByTag(tag: String): T? {
  return requireFragmentManager().findFragmentByTag(tag) as? T
}

@Suppress("UNCHECKED_CAST")
private fun <T> Fragment.findChildFragmentByTag(tag: String): T? {
  return childFragmentManager.findFragmentByTag(tag) as? T
}

fun <T : DialogFragment> Fragment.showDialogFragment(tag: String, newInstance: () -> T) {
  var dialog = findFragmentByTag<T>(tag)

  if (dialog == null) {
    dialog = newInstance()
  }

  // A fragment already under this tag is reused, and a visible one is not shown again.
  if (!dialog.isVisible) {
    dialog.show(requireFragmentManager(), tag)
  }
}

fun <T : DialogFragment> Fragment.showChildDialogFragment(tag: String, newInstance: () -> T) {
  var dialog = findChildFragmentByTag<T>(tag)

  if (dialog == null) {
    dialog = newInstance()
  }

  if (!dialog.isVisible) {
    dialog.show(childFragmentManager, tag)
  }
}

inline fun <reified T> Fragment.getArgument(key: String, defaultValue: T? = null): T? {
  // A value of another type yields null and falls back to defaultValue, like a missing key.
  val value =  arguments?.get(key) as? T

  return value ?: defaultValue
}

/**
 * Extension method to check if a required arguments exists in the fragments' argument bundle. If
 * they cannot be found, method will throw error.
 */
inline fun <reified T : Any> Fragment.requireArgument(key: String, defaultValue: T? = null, noinline errorMessage: (() -> String)? = null): T {
  val bundle = arguments
  val value = bundle?.run {
    // A missing key or a value of another type falls back to defaultValue, and without one this
    // throws.
    bundle.get(key) as? T ?: defaultValue
      ?: throw IllegalArgumentException(errorMessage?.invoke() ?: "Required Bundle extra with key: \"$key\" is null!")
  } ?: defaultValue
  // Without an argument bundle the default value must be present
  return requireNotNull(value, errorMessage ?: { "Required argument is null!" })
}

/**
 * Property delegate to access a Fragments arguments via `by argument`
 */
inline fun <reified T : Any> Fragment.argument(key: String, defaultValue: T? = null): Lazy<T?> {
  return lazy { getArgument(key, defaultValue) }
}

/**
 * Property delegate to access a Fragments arguments via `by argumentNotNull`. If the argument does
 * not exist, the initializer method will be called to throw an error.
 */
inline fun <reified T : Any> Fragment.argumentNotNull(key: String, defaultValue: T? = null, noinline errorMessage: (() -> String)? = null): Lazy<T> {
  return lazy { requireArgument(key, defaultValue, errorMessage) }
}

/**
 * Extension method used for ViewBinding within Fragments. This is a ReadOnlyProperty that when
 * used to create binding, it must be called within the onViewCreated() method to ensure the
 * correct view hierarchy.
 */
fun <T : ViewBinding> Fragment.viewBinding(factory: (View) -> T): ReadOnlyProperty<Fragment, T> =
  object : ReadOnlyProperty<Fragment, T>, DefaultLifecycleObserver {

    private var binding: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
      binding ?: factory(requireView()).also {
        val lifecycle = viewLifecycleOwner.lifecycle
        // The state is below INITIALIZED only once the view lifecycle is DESTROYED, so a binding
        // made then is returned but never cached or observed.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
          lifecycle.addObserver(this)
          binding = it
        }
      }

    // Fires when the view lifecycle ends, so the binding never outlives its view; the next access
    // binds the new view.
    override fun onDestroy(owner: LifecycleOwner) {
      binding = null
    }
  }

/**
 * ViewBinding for Dialog Fragments
 */
fun <T : ViewBinding> DialogFragment.viewBinding(factory: (LayoutInflater) -> T) =
  lazy(LazyThreadSafetyMode.NONE) { factory(layoutInflater) }
