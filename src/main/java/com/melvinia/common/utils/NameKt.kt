@file:JvmName("NameKt")

package com.melvinia.common.utils

val Name?.firstName: String
    get() = this?.firstName ?: ""

val Name?.lastName: String
    get() = this?.lastName ?: ""

val Name?.fullName: String
    get() = this?.fullName ?: ""

val Name?.initials: String
    get() = this?.initials ?: ""

fun String.initials(): String {
    val parts = trim().split("\\s".toRegex())
    val first = parts.firstOrNull()
    // Middle words are ignored, so "mary ann smith" gives "MS"; a single word gives one initial.
    val last = when {
        parts.size > 1 -> parts.lastOrNull()
        else -> null
    }

    return Name(first = first, last = last).initials
}
