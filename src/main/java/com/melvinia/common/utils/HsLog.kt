/*
 * Forwards each logging call to the HsLogger passed to init. Until init runs, every call does
 * nothing and its message is lost.
 */
package com.melvinia.common.utils

object HsLog : HsLogger {

    private var logger: HsLogger? = null

    /**
     * A later call replaces the earlier logger, so from then on calls go only to the newest one.
     */
    fun init(logger: HsLogger) {
        this.logger = logger
    }

    /**
     * When logger is null, the safe call yields null and the elvis turns the result into Unit,
     * which matches the interface's return type.
     */
    override fun v(message: String, throwable: Throwable?) = logger?.v(message, throwable) ?: Unit
    override fun v(throwable: Throwable) = logger?.v(throwable) ?: Unit
    override fun d(message: String, throwable: Throwable?) = logger?.d(message, throwable) ?: Unit
    override fun d(throwable: Throwable) = logger?.d(throwable) ?: Unit
    override fun i(message: String, throwable: Throwable?) = logger?.i(message, throwable) ?: Unit
    override fun i(throwable: Throwable) = logger?.i(throwable) ?: Unit
    override fun w(message: String, throwable: Throwable?) = logger?.w(message, throwable) ?: Unit
    override fun w(throwable: Throwable) = logger?.w(throwable) ?: Unit
    override fun e(message: String, throwable: Throwable?) = logger?.e(message, throwable) ?: Unit
    override fun e(throwable: Throwable) = logger?.e(throwable) ?: Unit
    override fun wtf(message: String, throwable: Throwable?) = logger?.wtf(message, throwable) ?: Unit
    override fun wtf(throwable: Throwable) = logger?.wtf(throwable) ?: Unit
}
