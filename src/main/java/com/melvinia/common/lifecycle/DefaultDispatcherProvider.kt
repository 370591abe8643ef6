/*
 * Inherits every default dispatcher from DispatcherProvider and overrides none.
 */
package com.melvinia.common.lifecycle

class DefaultDispatcherProvider : DispatcherProvider
