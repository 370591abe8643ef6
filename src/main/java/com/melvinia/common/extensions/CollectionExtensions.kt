package com.melvinia.common.extensions

/**
 *  Return true if the Collection has a single item. This is not a check of value.
 *
 *  Examples:
 *   1. ["one"].isSingle() = true
 *   2. [].isSingle() = false
 *   3. ["one", "two", "three"].isSingle() = false
 */
fun <T> Collection<T?>.isSingle(): Boolean = this.size == 1

/**
 *  Returns true if the collection is not empty.
 *
 *  Examples:
 *   1. ["one"].isNotEmpty() = true
 *   2. [].isNotEmpty() = false
 *   3. ["one", "two", "three"].isNotEmpty() = true
 */

fun <T> Collection<T?>.isNotEmpty(): Boolean = !this.isEmpty()

/**
 *  Returns true if item is not null or empty.
 *
 *  Examples:
 *   1. [].isNotNullOrEmpty() = false
 *   2. null.isNotNullOrEmpty() = false
 *   3. ["one", "two", "three"].isNotNullOrEmpty() = true
 */
fun <T> Collection<T?>?.isNotNullOrEmpty(): Boolean = this != null && !this.isEmpty()
