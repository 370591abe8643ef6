/*
 * Tests AvatarView, which shows either a loaded image or a text fallback of initials. Rendering a
 * name or initials fills and shows the text view. A successful image load hides it, while a failed
 * load falls back to it and a blank URL reports through onError. XML attributes style the image's
 * border and the initials' auto-size bounds.
 */
package com.melvinia.common.view

import android.graphics.Color
import android.net.Uri
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.google.android.material.imageview.ShapeableImageView
import com.melvinia.common.R
import com.melvinia.common.activity
import com.melvinia.common.idleUntil
import com.melvinia.common.utils.Name
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AvatarViewTest {
    private val activity = activity()
    /**
     * The view is attached, measured and laid out at 100 by 100 pixels so its children have a real
     * size before rendering.
     */
    private val avatar = AvatarView(activity).also {
        activity.setContentView(FrameLayout(activity).apply { addView(it, FrameLayout.LayoutParams(100, 100)) })
        it.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 100, 100)
    }
    /**
     * Children are looked up on every access, so each read sees the current child view.
     */
    private val initials get() = avatar.findViewById<TextView>(R.id.avatarInitials)
    private val image get() = avatar.findViewById<ShapeableImageView>(R.id.avatarImage)

    @Test
    fun rendersTheInitialsOfAName() {
        avatar.render(name = Name(first = "ada", last = "lovelace"))
        assertEquals("AL", initials.text.toString())
        assertEquals(View.VISIBLE, initials.visibility)
    }

    @Test
    fun loadsALocalImageFile() {
        val file = File(activity.cacheDir, "face.png")
        // The PNG is written with the JVM's ImageIO because the tests run on the JVM.
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file)
        avatar.render(imageUrl = Uri.fromFile(file).toString(), initials = "AL")
        // Loading finishes asynchronously, so the test idles until the image view holds a bitmap.
        idleUntil { image.drawable is BitmapDrawable }
        assertEquals(View.GONE, initials.visibility)
    }

    @Test
    fun aFailedLoadFallsBackToInitialsAndBlankInputReportsAnError() {
        // The missing file makes the load fail, after which the initials are shown.
        avatar.render(imageUrl = "file:///missing/face.png", initials = "GH")
        idleUntil { initials.visibility == View.VISIBLE }
        assertEquals("GH", initials.text.toString())

        var errors = 0
        // The blank URL is reported through onError during render itself, before any idling.
        avatar.render(imageUrl = " ", initials = "", onError = { errors++ })
        assertEquals(1, errors)
    }

    @Test
    fun readsItsXmlAttributes() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.hs_common_borderColor, "#ff0000")
            .addAttribute(R.attr.hs_common_strokeWidth, "3px")
            .build()
        // "3px" sets the stroke width to exactly 3 pixels.
        val styled = AvatarView(activity, attrs)
        val styledImage = styled.findViewById<ShapeableImageView>(R.id.avatarImage)
        assertEquals(Color.RED, styledImage.strokeColor!!.defaultColor)
        assertEquals(3f, styledImage.strokeWidth)
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun initialsAutoSizeKeepsPixelSizesOnADenseScreen() {
        // At xxhdpi density 3, scaling again would turn 10 into 30; pixel attributes must stay 10
        // and 30.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.hs_common_initialsMinTextSize, "10px")
            .addAttribute(R.attr.hs_common_initialsMaxTextSize, "30px")
            .build()
        val sized = AvatarView(activity, attrs).findViewById<TextView>(R.id.avatarInitials)
        assertEquals(10, TextViewCompat.getAutoSizeMinTextSize(sized))
        assertEquals(30, TextViewCompat.getAutoSizeMaxTextSize(sized))
    }
}
