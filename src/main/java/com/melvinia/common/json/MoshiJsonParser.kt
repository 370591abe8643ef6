package com.melvinia.common.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okio.BufferedSource
import retrofit2.Converter
import retrofit2.converter.moshi.MoshiConverterFactory

class MoshiJsonParser(
  adapters: List<Any> = emptyList()
) : JsonParser {

  /**
   * Moshi tries adapters in the order they were added, so caller adapters win over the reflective
   * Kotlin factory added last.
   */
  private val moshi: Moshi = Moshi.Builder()
    .apply {
      adapters.forEach { add(it) }
    }
    .add(KotlinJsonAdapterFactory())
    .build()

  /**
   * Builds a new factory on every read; all of them share this Moshi instance.
   */
  override val converterFactory: Converter.Factory
    get() = MoshiConverterFactory.create(moshi)

  override fun <T> adapter(type: Class<T>): JsonParserAdapter<T> {
    return MoshiJsonParserAdapter(moshi, type)
  }

  override fun <T> adapter(
    type: Class<T>,
    vararg typeArgs: Class<*>
  ): JsonParserAdapter<T> {
    return MoshiJsonParserAdapter(moshi, type, *typeArgs)
  }

  private class MoshiJsonParserAdapter<T>(
    moshi: Moshi,
    type: Class<T>,
    vararg typeArgs: Class<*>
  ) : JsonParserAdapter<T> {

    /**
     * With no type args the raw class is used, so element types of a generic class would be
     * unknown.
     */
    private val adapter: JsonAdapter<T> =
      if (typeArgs.isEmpty()) {
        moshi.adapter(type)
      } else {
        moshi.adapter(
          Types.newParameterizedType(type, *typeArgs)
        )
      }

    override fun toJson(obj: T?): String {
      return adapter.toJson(obj)
    }

    override fun fromJson(json: String): T? {
      return adapter.fromJson(json)
    }

    override fun fromJson(source: BufferedSource): T? {
      return adapter.fromJson(source)
    }
  }
}
