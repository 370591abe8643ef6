/*
 * Binds a view to its MviViewModel's lifecycle-aware streams, rendering each state and handling
 * each event.
 */
package com.melvinia.common.mvi

import android.os.Parcelable
import androidx.lifecycle.LifecycleOwner
import com.melvinia.common.lifecycle.EventObserver

interface MviView<in A : Any, S : Parcelable, E : Any> {

    val viewModel: MviViewModel<A, S, E>

    fun render(state: S)

    fun reactTo(event: E)

    fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        viewModel.bindLifecycleOwner(lifecycleOwner)

        viewModel.viewStates.observe(lifecycleOwner, {
            // States posted with updateUi false still reach viewStates but are not rendered.
            if (it.updateUi) render(it.viewState)
        })

        viewModel.viewEvents.observe(lifecycleOwner, EventObserver {
            reactTo(it)
        })
    }
}
