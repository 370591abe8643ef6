package com.melvinia.common

import androidx.appcompat.app.AppCompatActivity
import com.melvinia.common.view.AvatarView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AvatarViewTest {
    @Test
    fun rendersInitials() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val avatar = AvatarView(activity)
        avatar.renderInitials("AL")
        val text = avatar.findViewById<android.widget.TextView>(R.id.avatarInitials)
        assertEquals("AL", text.text.toString())
    }
}
