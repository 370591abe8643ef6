package com.melvinia.common.utils

import android.os.Build

import androidx.annotation.ChecksSdkIntAtLeast

import org.jetbrains.annotations.TestOnly

/** A list of [Build.VERSION_CODES] from Android 5 (API 21) Lollipop to Android 14 (API 34) */
sealed class AndroidVersion(val code: Int) {

    /**
     * Checks if this [AndroidVersion] is the same as the current operating system
     */
    fun check(): Boolean = currentVersion == code

    /**
     * This [AndroidVersion] is the same as the current operating system or of newer version (greater than)
     */
    fun orGreater(): Boolean = currentVersion >= code

    /**
     * This [AndroidVersion] is the same as the current operating system or of older version (lower than)
     */
    fun orLower(): Boolean = currentVersion <= code

    /**
     * Codes compare numerically. On API 30, R.check() and Q.orGreater() are true, while
     * S.orGreater() is false.
     */
    object Lollipop : AndroidVersion(Build.VERSION_CODES.LOLLIPOP) // API 21
    object Lollipop_MR1 : AndroidVersion(Build.VERSION_CODES.LOLLIPOP_MR1) // API 22
    object M : AndroidVersion(Build.VERSION_CODES.M) // API 23
    object N : AndroidVersion(Build.VERSION_CODES.N) // API 24
    object N_MR1 : AndroidVersion(Build.VERSION_CODES.N_MR1) // API 25
    object O : AndroidVersion(Build.VERSION_CODES.O) // API 26
    object O_MR1 : AndroidVersion(Build.VERSION_CODES.O_MR1) // API 27
    object P : AndroidVersion(Build.VERSION_CODES.P) // API 28
    object Q : AndroidVersion(Build.VERSION_CODES.Q) // API 29
    object R : AndroidVersion(Build.VERSION_CODES.R) // API 30
    object S : AndroidVersion(Build.VERSION_CODES.S) // API 31
    object S_V2 : AndroidVersion(Build.VERSION_CODES.S_V2) // API 32
    object TIRAMISU : AndroidVersion(Build.VERSION_CODES.TIRAMISU) // API 33
    object UPSIDE_DOWN_CAKE : AndroidVersion(Build.VERSION_CODES.UPSIDE_DOWN_CAKE) // API 34

    companion object {
        /**
         * The operating system version this device is running (for example: API 28)
         */
        @Suppress("MemberVisibilityCanBePrivate")
        @field:ChecksSdkIntAtLeast(extension = 0)
        var currentVersion: Int = Build.VERSION.SDK_INT
            /**
             * Only set() can change it, so outside tests it keeps the SDK_INT read when the class
             * loaded.
             */
            private set

        @TestOnly
        fun set(version: AndroidVersion) {
            // The value is process-wide and never restored automatically, so every later check
            // sees it.
            currentVersion = version.code
        }
    }
}

@TestOnly
fun <T : AndroidVersion> T.test() {
    // For example, AndroidVersion.P.test() makes the checks behave as if the device runs API 28.
    AndroidVersion.set(this)
}
