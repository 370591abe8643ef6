/*
 * Builds uppercase initials from a first and last name, skipping missing or blank parts.
 */
package com.melvinia.common.utils

fun String.initials(): String {
    val simpleName = trim().split("\\s".toRegex())
    val firstName = simpleName.firstOrNull()
    // A single word gives no last name, so "Ann" yields "A".
    val lastName = simpleName.takeIf { simpleName.size > 1 }?.lastOrNull()
    return initials(firstName, lastName)
}

internal fun initials(firstName: String?, lastName: String?) = listOfNotNull(firstName, lastName)
    .filter { it.isNotBlank() }
    .map { it[0].toUpperCase() }
    .joinToString("")
