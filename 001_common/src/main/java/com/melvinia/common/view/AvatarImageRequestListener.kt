package com.melvinia.common.view

import coil.request.ImageRequest
import coil.request.ImageResult

internal class AvatarImageRequestListener(
    private val avatar: AvatarView,
    private val onError: (() -> Unit)?
) : ImageRequest.Listener {
    override fun onStart(request: ImageRequest) {
    }

    override fun onCancel(request: ImageRequest) {
    }

    /**
     * A failed load falls back to the background drawable, then tells the caller; start, cancel
     * and success need no handling.
     */
    override fun onError(request: ImageRequest, throwable: Throwable) {
        avatar.onImageLoadError(throwable)
        onError?.invoke()
    }

    override fun onSuccess(request: ImageRequest, metadata: ImageResult.Metadata) {
    }

    private fun AvatarView.onImageLoadError(throwable: Throwable) {
        binding.avatarImage.setImageDrawable(avatarBackground)
    }

}
