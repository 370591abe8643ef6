/*
 * Shared Robolectric helpers for the tests: a ready activity, a bounded wait that pumps the main
 * looper, and a logger that keeps lines as text for assertions.
 */
package com.melvinia.common

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.melvinia.common.utils.HsLogger
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Each call builds a new activity taken through setup, so it is created, started and resumed.
 */
fun activity(): AppCompatActivity =
    Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

/** Runs the main looper until [done] holds, for work that other threads hand back to it. */
fun idleUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 5000
    while (true) {
        // Runs whatever has been posted to the main looper, including results that other threads
        // handed back, before done is checked.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // Checked after done, so a condition that turns true on the last pass still succeeds. Past
        // five seconds the test fails with "timed out".
        assertTrue("timed out", System.currentTimeMillis() < deadline)
        Thread.sleep(10)
    }
}

/** An app's logger, handed in through HsLog.init: keeps each line as "level message". */
class RecordingLogger : HsLogger {
    val lines = mutableListOf<String>()
    private fun log(level: String, message: String) { lines += "$level $message" }
    override fun v(message: String, throwable: Throwable?) = log("V", message)
    /**
     * Throwable-only calls record the throwable's toString, as in "E
     * java.lang.IllegalStateException: broken". Message calls drop the throwable.
     */
    override fun v(throwable: Throwable) = log("V", "$throwable")
    override fun d(message: String, throwable: Throwable?) = log("D", message)
    override fun d(throwable: Throwable) = log("D", "$throwable")
    override fun i(message: String, throwable: Throwable?) = log("I", message)
    override fun i(throwable: Throwable) = log("I", "$throwable")
    override fun w(message: String, throwable: Throwable?) = log("W", message)
    override fun w(throwable: Throwable) = log("W", "$throwable")
    override fun e(message: String, throwable: Throwable?) = log("E", message)
    override fun e(throwable: Throwable) = log("E", "$throwable")
    /**
     * wtf is recorded with the letter F.
     */
    override fun wtf(message: String, throwable: Throwable?) = log("F", message)
    override fun wtf(throwable: Throwable) = log("F", "$throwable")
}
