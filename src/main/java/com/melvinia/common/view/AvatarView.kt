/*
 * A circular avatar view that shows either a remote image or text initials over a background
 * drawable. The init block reads the XML attributes through the property setters, and each setter
 * pushes its value into the inflated image or initials child. The render overloads pick the path:
 * the image is tried first, initials are the fallback, and onError runs when nothing usable is
 * given or the image load fails. Image loading goes through Coil asynchronously, with a circle
 * crop applied.
 */
package com.melvinia.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.widget.TextViewCompat
import coil.imageLoader
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.transform.CircleCropTransformation
import com.melvinia.common.R
import com.melvinia.common.databinding.HsCommonViewAvatarBinding
import com.melvinia.common.extensions.px
import com.melvinia.common.extensions.getThemeAttr
import com.melvinia.common.utils.Name

@SuppressLint("CustomViewStyleable")
class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  /**
   * Declared before the properties and the init block because every setter writes into these child
   * views; passing this as parent attaches the children to this layout.
   */
  internal val binding = HsCommonViewAvatarBinding.inflate(LayoutInflater.from(context), this)

  @ColorInt
  var borderColor: Int = DEFAULT_BORDER_COLOR
    set(value) {
      field = value
      binding.avatarImage.strokeColor = ColorStateList.valueOf(value)
    }

  var borderWidth: Int = DEFAULT_BORDER_WIDTH
    set(value) {
      field = value
      binding.avatarImage.strokeWidth = field.toFloat()
    }

  var avatarElevation: Int = DEFAULT_ELEVATION
    set(value) {
      field = value
      binding.avatarImage.elevation = value.toFloat()
      binding.avatarInitials.elevation = value.toFloat()
    }

  /**
   * Shown behind the initials, and put back whenever an image load fails or initials are rendered.
   */
  var avatarBackground: Drawable = ColorDrawable(Color.LTGRAY)
    set(value) {
      field = value
      binding.avatarImage.setImageDrawable(field)
    }

  @ColorInt
  var initialsTextColor: Int = DEFAULT_INITIALS_TEXT_COLOR
    set(value) {
      field = value
      binding.avatarInitials.setTextColor(value)
    }

  var initialsTextSize: Int = DEFAULT_INITIALS_TEXT_SIZE
    set(value) {
      field = value
      binding.avatarInitials.setTextSize(TypedValue.COMPLEX_UNIT_PX, field.toFloat())
    }

  var initialsMinTextSize: Int = DEFAULT_INITIALS_MIN_TEXT_SIZE
    set(value) {
      field = value
      // The maximum passed on is pushed above the new minimum because uniform auto-size needs max
      // greater than min; for example, with min 30 and a stored max of 20, the call receives 30
      // and 31.
      updateInitialsAutoSizeTextType(value, initialsMaxTextSize.coerceAtLeast(value + 1))
    }

  var initialsMaxTextSize: Int = DEFAULT_INITIALS_TEXT_SIZE
    set(value) {
      field = value
      // Only the value passed on is lowered, not the stored minimum; for example, with max 20 and
      // a stored min of 30, the call receives 19 and 20.
      updateInitialsAutoSizeTextType(initialsMinTextSize.coerceAtMost(value - 1), value)
    }

  init {
    context.obtainStyledAttributes(
        attrs,
        R.styleable.hs_common_AvatarView,
        defStyleAttr,
        0
    ).apply {
      borderColor = getColor(R.styleable.hs_common_AvatarView_hs_common_borderColor,
          DEFAULT_BORDER_COLOR)
      borderWidth = getDimensionPixelSize(R.styleable.hs_common_AvatarView_hs_common_strokeWidth,
          DEFAULT_BORDER_WIDTH)
      avatarElevation = getDimensionPixelSize(
          R.styleable.hs_common_AvatarView_hs_common_avatarElevation, DEFAULT_ELEVATION)
      // getDrawable returns null when the attribute is absent, so the fallback's getColor on the
      // same index just returns the theme color it is given.
      avatarBackground =
        getDrawable(R.styleable.hs_common_AvatarView_hs_common_avatarBackground) ?: run {
          // Without the attribute, the theme's primary color fills the background; light gray
          // when the theme has none
          (context.getThemeAttr(com.google.android.material.R.attr.colorPrimary)
              ?: context.getThemeAttr(androidx.appcompat.R.attr.colorPrimary))?.let {
            ColorDrawable(getColor(
                R.styleable.hs_common_AvatarView_hs_common_avatarBackground,
                it.data
            ))
          } ?: ColorDrawable(Color.LTGRAY)
        }
    }.run {
      // Text size is read first because it is the default for both bounds. Max is set before min,
      // so with neither bound given and a size of 20 the final auto-size range is 20 to 21.
      initialsTextSize = getDimensionPixelSize(
          R.styleable.hs_common_AvatarView_hs_common_initialsTextSize,
          DEFAULT_INITIALS_TEXT_SIZE
      )
      initialsMaxTextSize = getDimensionPixelSize(
          R.styleable.hs_common_AvatarView_hs_common_initialsMaxTextSize, initialsTextSize
      )
      initialsMinTextSize = getDimensionPixelSize(
          R.styleable.hs_common_AvatarView_hs_common_initialsMinTextSize, initialsTextSize
      )
      // Must stay after the last read from the array.
      recycle()
    }
  }

  /**
   * This runs only when the view is inflated from layout XML, not when it is built in code.
   */
  override fun onFinishInflate() {
    super.onFinishInflate()
    clipToPadding = false
    clipChildren = false
    foregroundGravity = Gravity.CENTER
  }

  fun render(imageUrl: String? = null, initials: String? = null, onError: (() -> Unit)? = null) {
    // With nothing to show, the view is left exactly as it was.
    if (imageUrl.isNullOrBlank() && initials.isNullOrBlank()) {
      onError?.invoke()
      return
    }
    when {
      // Initials cannot be blank here, because of the check above.
      imageUrl.isNullOrBlank() -> renderInitials(requireNotNull(initials))
      initials.isNullOrBlank() -> renderImageAvatar(imageUrl, onError)
      else -> renderImageAvatar(imageUrl) { renderInitials(initials, onError) }
    }
  }

  fun render(imageUrl: String? = null, name: Name? = null, onError: (() -> Unit)? = null) {
    render(imageUrl, name?.initials, onError)
  }

  fun renderInitials(initials: String, onError: (() -> Unit)? = null) {
    binding.avatarInitials.apply {
      // Hiding the initials and restoring the background first clears any previous image, so a
      // blank value leaves only the background visible.
      visibility = GONE
      binding.avatarImage.setImageDrawable(avatarBackground)

      if (initials.isBlank()) onError?.invoke() else {
        text = initials
        visibility = VISIBLE
      }
    }
  }

  fun renderInitials(name: Name, onError: (() -> Unit)? = null) {
    renderInitials(name.initials, onError)
  }

  fun renderImageAvatar(imageUrl: String, onError: (() -> Unit)? = null) {
    // A blank URL reports an error without changing the image currently shown.
    binding.avatarInitials.visibility = GONE

    if (imageUrl.isBlank()) onError?.invoke() else {
      binding.avatarImage.apply {
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .target(this)
            .listener(
                object : ImageRequest.Listener {
                  override fun onStart(request: ImageRequest) = Unit

                  override fun onCancel(request: ImageRequest) = Unit

                  // Puts the background back in place of the failed image before telling the
                  // caller.
                  override fun onError(request: ImageRequest, result: ErrorResult) {
                    binding.avatarImage.setImageDrawable(avatarBackground)
                    onError?.invoke()
                  }

                  override fun onSuccess(request: ImageRequest, result: SuccessResult) = Unit
                })
            .transformations(CircleCropTransformation())
            .build()
        // Returns at once; the result reaches the image view and the listener later.
        context.imageLoader.enqueue(request)
      }
    }
  }

  /**
   * Sizes are in pixels, and the granularity is one pixel.
   */
  private fun updateInitialsAutoSizeTextType(minSize: Int, maxSize: Int) {
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
        binding.avatarInitials,
        minSize,
        maxSize,
        AUTO_SIZE_GRANULARITY,
        TypedValue.COMPLEX_UNIT_PX
    )
  }

  private companion object {
    const val DEFAULT_BORDER_COLOR = Color.WHITE

    const val DEFAULT_BORDER_WIDTH = 0

    const val DEFAULT_ELEVATION = 0

    const val DEFAULT_INITIALS_TEXT_COLOR = Color.WHITE
    val DEFAULT_INITIALS_TEXT_SIZE = 20.px
    val DEFAULT_INITIALS_MIN_TEXT_SIZE = 8.px
    const val AUTO_SIZE_GRANULARITY = 1
  }
}
