/*
 * Drives ExampleActivity under Robolectric through one button press, then prints the avatar
 * initials, the counter text, the snackbar text and the lines logged under AppLogger.TAG.
 */
package com.melvinia.common.example

import android.os.Looper
import android.util.Log
import android.widget.TextView
import com.melvinia.common.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Starts the example screen under Robolectric, presses its button once and prints the screen. */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        activity.button.performClick()
        // Runs the main-looper work queued by the click, so the new state and the snackbar are in
        // place before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        val snackbar = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        println("Avatar initials: ${activity.avatar.findViewById<TextView>(R.id.avatarInitials).text}")
        println("Counter: ${activity.counter.text}")
        // Null-safe because the snackbar text view may not be found.
        println("Snackbar: ${snackbar?.text}")
        // Log types count upward from Log.VERBOSE, so subtracting it indexes the letter string.
        // For example, a WARN entry at VERBOSE + 3 prints "W".
        ShadowLog.getLogsForTag(AppLogger.TAG).forEach { println("Log ${"VDIWEA"[it.type - Log.VERBOSE]}: ${it.msg}") }
    }
}
