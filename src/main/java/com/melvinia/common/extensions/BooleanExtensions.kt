package com.melvinia.common.extensions

/**
 *  Convert a nullable Boolean, provide a default response value if it's null.
 *
 *  Examples:
 *   1. null.orFalse() = false
 *   2. false.orFalse() = false
 *   3. true.orFalse() = true
 */
fun Boolean?.orFalse(): Boolean = this ?: false

/**
 *  Convert a nullable Boolean, provide a default response value if it's null.
 *
 *  Examples:
 *   1. null.orTrue() = true
 *   2. false.orTrue() = false
 */
fun Boolean?.orTrue(): Boolean = this ?: true

/**
 *  Convert a nullable Boolean to a non-nullable convenience function.
 *
 *  @return true if the receiver is true. False if the receiver is false or null
 */
fun Boolean?.isTrue(): Boolean = this == true

/**
 *  Convert a nullable Boolean to a non-nullable convenience function.
 *
 *  @return true if the receiver is false. False if the receiver is true or null
 */
fun Boolean?.isFalse(): Boolean = this == false
