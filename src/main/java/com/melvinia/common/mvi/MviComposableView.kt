/*
 * Marks a view that exposes its MVI view model.
 */
package com.melvinia.common.mvi

import android.os.Parcelable

interface MviComposableView<A : Any, S : Parcelable, E : Any> {

    val viewModel: MviComposableViewModel<A, S, E>
}
