/*
 * Holds optional name parts and derives display strings from them. Explicit full and initials
 * values are preferred, otherwise the strings are built from first and last. The nullable
 * extensions return empty strings for a null Name.
 */
package com.melvinia.common.utils

import java.io.Serializable

data class Name(
    private val first: String? = null,
    private val last: String? = null,
    private val full: String? = null,
    private val nameInitials: String? = null
) : Serializable {

    val firstName: String
        get() = first ?: ""

    val lastName: String
        get() = last ?: ""

    /**
     * An empty full falls back to first and last, but a blank one is returned as is. First "ann"
     * with last null gives "ann".
     */
    val fullName: String
        get() = full?.takeIf { it.isNotEmpty() }
            ?: listOf(firstName, lastName)
                .filter { it.isNotBlank() }
                .joinToString(separator = " ")

    /**
     * Takes the first character of each nonblank part and uppercases it, so "ann" and "lee" give
     * "AL".
     */
    val initials: String
        get() = nameInitials?.takeIf { it.isNotEmpty() }
            ?: listOf(firstName, lastName)
                .filter { it.isNotBlank() }
                .map { it[0].uppercaseChar() }
                .joinToString(separator = "")
}

/**
 * Member properties win over these extensions, so this?.firstName reads the member, and a null
 * receiver gives "".
 */
val Name?.firstName: String
    get() = this?.firstName ?: ""

val Name?.lastName: String
    get() = this?.lastName ?: ""

val Name?.fullName: String
    get() = this?.fullName ?: ""

val Name?.initials: String
    get() = this?.initials ?: ""

fun String.initials(): String {
    // Splitting on single whitespace characters can leave empty pieces in the middle. Only the
    // first and last pieces are used, so "ann  marie lee" gives "AL" and "" gives "".
    val parts = trim().split("\\s".toRegex())
    val first = parts.firstOrNull()
    val last = when {
        parts.size > 1 -> parts.lastOrNull()
        else -> null
    }

    return Name(first = first, last = last).initials
}
