/*
 * Lets an app plug its own logging into HsLog.init. Each level has a message form, whose throwable
 * defaults to null, and a throwable-only form.
 */
package com.melvinia.common.utils

interface HsLogger {
    fun v(message: String, throwable: Throwable? = null)
    fun v(throwable: Throwable)
    fun d(message: String, throwable: Throwable? = null)
    fun d(throwable: Throwable)
    fun i(message: String, throwable: Throwable? = null)
    fun i(throwable: Throwable)
    fun w(message: String, throwable: Throwable? = null)
    fun w(throwable: Throwable)
    fun e(message: String, throwable: Throwable? = null)
    fun e(throwable: Throwable)
    fun wtf(message: String, throwable: Throwable? = null)
    fun wtf(throwable: Throwable)
}
