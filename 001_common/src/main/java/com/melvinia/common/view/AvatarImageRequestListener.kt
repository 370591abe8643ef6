/*
 * Listens to a Coil avatar image request and, on failure only, shows the avatar's background
 * drawable and then runs the optional error callback; start, cancel and success events do nothing.
 */
package com.melvinia.common.view

import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

internal class AvatarImageRequestListener(
    private val avatar: AvatarView,
    private val onError: (() -> Unit)?
) : ImageRequest.Listener {
    override fun onStart(request: ImageRequest) {
    }

    override fun onCancel(request: ImageRequest) {
    }

    override fun onError(request: ImageRequest, result: ErrorResult) {
        // The fallback is set first, so the callback runs after the image view already shows the
        // background.
        avatar.onImageLoadError(result.throwable)
        onError?.invoke()
    }

    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
    }

    private fun AvatarView.onImageLoadError(throwable: Throwable) {
        binding.avatarImage.setImageDrawable(avatarBackground)
    }

}
