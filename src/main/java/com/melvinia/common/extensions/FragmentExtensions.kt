package com.melvinia.common.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

// Resource accessor extensions
/**
 * Resolves a color resource ID into an actual Integer value in the [Fragment]'s [Context].
 *
 * @param resId Color resource ID within the Resources.
 */
@ColorInt
fun Fragment.color(@ColorRes resId: Int): Int {
    // Throws IllegalStateException if the fragment is not attached to a context.
    return requireContext().color(resId)
}

/**
 * Resolves a string resource ID in the [Fragment]'s [Context].
 *
 * @param resId String resource ID within the Resources.
 * @see Context.getString
 */
fun Fragment.string(@StringRes resId: Int): String {
    return requireContext().string(resId)
}

/**
 * Resolves a string resource ID in the [Fragment]'s [Context].
 *
 * @param resId String resource ID within the Resources.
 * @param formatArgs the list of format arguments (optional)
 * @see Context.getString
 */
fun Fragment.string(@StringRes resId: Int, vararg formatArgs: Any): String {
    return requireContext().string(resId, *formatArgs)
}

/**
 * Resolves a [Drawable] reference in the [Fragment]'s [Context].
 *
 * @param res Drawable resource ID within the resources.
 * @see Context.drawable
 */
fun Fragment.drawable(@DrawableRes res: Int): Drawable? {
    return requireContext().drawable(res)
}

/**
 * Resolves a [Drawable] reference and tints it in an [Int] color in the [Fragment]'s [Context]
 *
 * @param drawableId Drawable resource ID within the resources.
 * @param colorId Color resource ID within the resources.
 * @see Context.tintedDrawable
 */
fun Fragment.tintedDrawable(@DrawableRes drawableId: Int, @ColorRes colorId: Int): Drawable? {
    // The color resource is resolved to a ColorInt before tinting.
    return requireContext().tintedDrawable(drawableId, color(colorId))
}

/**
 * Resolves a dimension resource ID into an actual [Int] value in the [Fragment]'s [Context].
 *
 * @param resId Dimension resource ID within the Resources.
 * @see Context.getDimensionPixelSize
 */
fun Fragment.getDimensionPixelSize(@DimenRes resId: Int): Int {
    return requireContext().getDimensionPixelSize(resId)
}

/**
 * Resolves a dimension resource ID into an actual [Float] value in the [Fragment]'s [Context].
 *
 * @param resId Dimension resource ID within the Resources.
 * @see Context.getDimension
 */
fun Fragment.getDimension(@DimenRes resId: Int): Float {
    return requireContext().getDimension(resId)
}

// Navigation extensions
private fun <T> Fragment.findFragmentByTag(tag: String): T? {
    // T is erased here, so the cast does not check the type; a different fragment under the same
    // tag only fails where the caller uses it.
    return requireFragmentManager().findFragmentByTag(tag) as? T
}

@Suppress("UNCHECKED_CAST")
private fun <T> Fragment.findChildFragmentByTag(tag: String): T? {
    return childFragmentManager.findFragmentByTag(tag) as? T
}

/**
 * Adds an existing or new [Fragment] to the given container with the specified tag.
 */
fun <T : Fragment> Fragment.addFragment(
    @IdRes containerViewId: Int,
    tag: String,
    addToBackStack: Boolean = true,
    newInstance: () -> T) {

    // Don't add the same fragment more than once
    val fragment = findFragmentByTag<T>(tag) ?: newInstance()
    // An added fragment is never added again; if it is added but hidden, it is only shown.
    if (!fragment.isAdded) {
        val transaction = requireFragmentManager()
            .beginTransaction()
            .add(containerViewId, fragment, tag)
            .setReorderingAllowed(true)

        if (addToBackStack) {
            // A null name lets Back pop this transaction without a named back-stack entry.
            transaction.addToBackStack(null)
        }

        // commit() runs asynchronously and throws if the manager's state is already saved.
        transaction.commit()
    } else if (!fragment.isVisible) {
        requireFragmentManager()
            .beginTransaction()
            .show(fragment)
            .commit()
    }
}

/**
 * Replaces an existing or new [Fragment] in the given container with the specified tag.
 */
fun <T : Fragment> Fragment.replaceFragment(
    @IdRes containerViewId: Int,
    tag: String,
    addToBackStack: Boolean = true,
    newInstance: () -> T) {

    // Don't add the same fragment more than once
    val fragment = findFragmentByTag<T>(tag) ?: newInstance()
    if (!fragment.isAdded) {
        val transaction = requireFragmentManager()
            .beginTransaction()
            .replace(containerViewId, fragment, tag)
            .setReorderingAllowed(true)

        if (addToBackStack) {
            transaction.addToBackStack(null)
        }

        transaction.commit()
    } else if (!fragment.isVisible) {
        requireFragmentManager()
            .beginTransaction()
            .show(fragment)
            .commit()
    }
}

/**
 * Adds an existing or new [DialogFragment] with the specified tag.
 */
fun <T : DialogFragment> Fragment.showDialogFragment(tag: String, newInstance: () -> T) {
    // Don't add the same dialog more than once
    val fragment = findFragmentByTag<T>(tag) ?: newInstance()
    if (!fragment.isAdded) {
        // show() commits the add under the same tag, so later calls find this dialog instead of
        // creating another.
        fragment.show(requireFragmentManager(), tag)
    } else if (!fragment.isVisible) {
        requireFragmentManager()
            .beginTransaction()
            .show(fragment)
            .commit()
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

// Arguments and Extras
/**
 * Attempts to fetch an optional argument with the given [key] from a [Fragment]'s [arguments].
 */
inline fun <reified T> Fragment.getArgument(key: String, defaultValue: T? = null): T? {
    // Missing arguments, a missing key, a null value or a value of another type all give
    // defaultValue.
    return this.arguments?.get(key) as? T ?: defaultValue
}

/**
 * Attempts to fetch a required argument with the given [key] from a [Fragment]'s [arguments].
 */
inline fun <reified T> Fragment.requireArgument(key: String, defaultValue: T? = null, noinline errorMessage: (() -> String)? = null): T {
    // Throws only when the value and defaultValue are both null; errorMessage is evaluated only
    // then.
    return this.arguments?.get(key) as? T ?: defaultValue ?: throw IllegalArgumentException(
        errorMessage?.invoke() ?: "Required Bundle extra with key: \"$key\" is null!"
    )
}

/**
 * Attempts to fetch an optional argument with the given [key] from a [Fragment]'s [arguments].
 */
inline fun <reified T> Fragment.argument(key: String, defaultValue: T? = null) = lazy {
    // Arguments are read once, on first access; later changes to them are not seen.
    getArgument<T>(key, defaultValue)
}

/**
 * Attempts to fetch a required argument with the given [key] from a [Fragment]'s [arguments].
 */
inline fun <reified T : Any> Fragment.argumentNotNull(key: String, defaultValue: T? = null, noinline errorMessage: (() -> String)? = null) = lazy {
    requireArgument<T>(key, defaultValue, errorMessage)
}

/**
 * A property delegate for accessing a Fragment's [ViewBinding] instance. The binding is created
 * from the fragment's view on first access and cached until the view lifecycle is destroyed.
 *
 * It is assumed that [getView] is non-null when this property is accessed.
 *
 * @param factory A callback to initialize the fragment's ViewBinding. Generally this will be
 * called with the `::bind` syntax on the generated ViewBinding class.
 */

fun <T : ViewBinding> Fragment.viewBinding(
    factory: (View) -> T
): ReadOnlyProperty<Fragment, T> {
    return object : ReadOnlyProperty<Fragment, T>, DefaultLifecycleObserver {
        private var binding: T? = null

        override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
            return binding ?: run {
                // Throws IllegalStateException when there is no view, before onCreateView returns
                // or after onDestroyView.
                val view: View = requireView()

                val binding = factory(view)

                val viewLifecycle: Lifecycle = viewLifecycleOwner.lifecycle
                // Every state but DESTROYED is at least INITIALIZED, so the binding is cached and
                // observed only while the view lifecycle is alive; otherwise each access builds a
                // fresh, uncached binding.
                if (viewLifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {

                    viewLifecycle.addObserver(this)
                    this.binding = binding
                }

                binding
            }

        }

        override fun onDestroy(owner: LifecycleOwner) {
            // Dropping the cache when the view is destroyed releases the old views and makes the
            // next view get its own binding.
            binding = null
        }
    }
}

/**
 * A property delegate for DialogFragments. The binding is created lazily from the dialog's
 * [layoutInflater] and never cleared, so this should be used with DialogFragments that
 * don't show the same dialog for multiple lifecycles.
 *
 * See [viewBinding].
 */
fun <T : ViewBinding> DialogFragment.viewBinding(factory: (LayoutInflater) -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) {
        // NONE skips synchronization, so the first access is expected on one thread, normally the
        // main thread.
        factory(layoutInflater)
    }
