package com.melvinia.common.lifecycle

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Every function has a default, so an implementation overrides only the dispatchers it needs to
 * change. Dispatchers.Main has no implementation in plain JVM unit tests, so tests usually
 * override main().
 */
interface DispatcherProvider {

    /**
     * The Main dispatcher.
     *
     * You can change the dispatcher by overriding the function.
     *
     * ```
     * class TestDispatcher : DispatcherProvider {
     *    override fun main() = Dispatchers.Unconfined
     * }
     * ```
     */
    fun main(): CoroutineDispatcher = Dispatchers.Main

    /**
     * The Default dispatcher.
     *
     * You can change the dispatcher by overriding the function.
     *
     * ```
     * class TestDispatcher : DispatcherProvider {
     *    override fun default() = Dispatchers.Main
     * }
     * ```
     */
    fun default(): CoroutineDispatcher = Dispatchers.Default

    /**
     * The IO dispatcher.
     *
     * You can change the dispatcher by overriding the function.
     *
     * ```
     * class TestDispatcher : DispatcherProvider {
     *    override fun io() = Dispatchers.Default
     * }
     * ```
     */
    fun io(): CoroutineDispatcher = Dispatchers.IO

    /**
     * The Unconfined dispatcher.
     *
     * You can change the dispatcher by overriding the function.
     *
     * ```
     * class TestDispatcher : DispatcherProvider {
     *    override fun unconfined() = Dispatchers.Main
     * }
     * ```
     */
    fun unconfined(): CoroutineDispatcher = Dispatchers.Unconfined
}
