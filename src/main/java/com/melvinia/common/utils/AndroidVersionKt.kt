@file:JvmName("AndroidVersionKt")

package com.melvinia.common.utils

import org.jetbrains.annotations.TestOnly

@TestOnly
fun <T : AndroidVersion> T.test() {
    // For example, AndroidVersion.P.test() makes the checks behave as if the device runs API 28.
    AndroidVersion.set(this)
}
