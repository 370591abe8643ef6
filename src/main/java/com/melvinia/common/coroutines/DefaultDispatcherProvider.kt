/*
 * Takes every dispatcher from DispatcherProvider's defaults without overriding any.
 */
package com.melvinia.common.coroutines

class DefaultDispatcherProvider : DispatcherProvider
