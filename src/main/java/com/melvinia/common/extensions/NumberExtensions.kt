package com.melvinia.common.extensions

import java.text.NumberFormat

/**
 * Return a formatted string representation of the receiver Long.
 *
 * Same as Int.formatNumber();
 * NumberFormat.getNumberInstance() dynamically garners the correct locale.
 *
 * Examples:
 *   1L.formatNumber() = "1"
 *   1_000L.formatNumber() = "1,000"
 *   15_762L.formatNumber() = "15,762"
 *   9_456_445L.formatNumber() = "9,456,445"
 *   2_954_556_547L.formatNumber() = "2,954,556,547"
 */
fun Long.formatNumber(): String = NumberFormat.getNumberInstance().format(this)

/**
 * Return a formatted string representation of the receiver Int.
 *
 * Same as Long.formatNumber();
 * NumberFormat.getNumberInstance() dynamically garners the correct locale.
 *
 * Examples:
 *   1.formatNumber() = "1"
 *   1_000.formatNumber() = "1,000"
 *   15_762.formatNumber() = "15,762"
 *   2_000_000.formatNumber() = "2,000,000"
 */
fun Int.formatNumber(): String = this.toLong().formatNumber()

/**
 * Return a formatted string representation of the receiver Double.
 *
 * @param maxFractionDigits: the maximum number of fraction digits to allow.
 * Examples:
 *   1.0.formatNumber() = "1"
 *   1.0001.formatNumber() = "1"
 *   1.0001.formatNumber(4) = "1.0001"
 *   15_762.123456789.formatNumber() = "15,762.12"
 *   2_000_000.123456789.formatNumber() = "2,000,000.12"
 */
fun Double.formatNumber(maxFractionDigits: Int = 2): String {
    // A new instance per call, because NumberFormat is not thread-safe and the default locale is
    // read each time.
    val numberInstance = NumberFormat.getNumberInstance()
    // Rounding is half-even by default: 2.125.formatNumber() = "2.12". A negative
    // maxFractionDigits is treated as 0.
    numberInstance.maximumFractionDigits = maxFractionDigits
    return numberInstance.format(this)
}

/**
 * Return a formatted string representation of the receiver Float.
 *
 * @param maxFractionDigits: the maximum number of fraction digits to allow.
 * Examples:
 *   1f.formatNumber() = "1"
 *   1.0001f.formatNumber() = "1"
 */
fun Float.formatNumber(maxFractionDigits: Int = 2): String = this.toDouble()
    .formatNumber(maxFractionDigits)
