/*
 * Declares a JSON abstraction that hands out typed adapters and a Retrofit converter factory; the
 * KClass overloads simply forward to the Class ones.
 */
package com.melvinia.common.json

import kotlin.reflect.KClass
import retrofit2.Converter

interface JsonParser {

  val converterFactory: Converter.Factory

  fun <T> adapter(type: Class<T>): JsonParserAdapter<T>

  fun <T> adapter(
    type: Class<T>,
    vararg typeArgs: Class<*>
  ): JsonParserAdapter<T>

  fun <T : Any> adapter(type: KClass<T>): JsonParserAdapter<T> {
    return adapter(type.java)
  }

  fun <T : Any> adapter(
    type: KClass<T>,
    vararg typeArgs: Class<*>
  ): JsonParserAdapter<T> {
    return adapter(type.java, *typeArgs)
  }
}
