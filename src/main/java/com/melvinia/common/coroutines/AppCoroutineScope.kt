package com.melvinia.common.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import org.jetbrains.annotations.TestOnly

/**
 * Default [CoroutineScope] instance we expose that utilizes
 * a `SupervisorJob` combined with the IO dispatcher.
 */
public class AppCoroutineScope
    @TestOnly
    public constructor(
        override val coroutineContext: CoroutineContext,
    ) : CoroutineScope {
        // SupervisorJob keeps one failing child coroutine from cancelling the whole scope and its
        // sibling coroutines.
        public constructor(dispatcherProvider: DispatcherProvider) : this(
            SupervisorJob() + dispatcherProvider.io(),
        )
    }
