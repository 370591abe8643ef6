/*
 * Implements JsonParser on a single Moshi instance, built from caller-supplied adapters followed
 * by KotlinJsonAdapterFactory. Each requested type is wrapped in a private adapter that resolves a
 * plain or parameterized Moshi adapter once, at construction. Reified extension functions derive
 * the Class and its type arguments from generic parameters, so callers write fromJson<T>,
 * fromListJson<T> or fromMapJson<K, V> instead of building types by hand. The blank-input variants
 * skip parsing and fall back to a default value, an empty list or an empty map.
 */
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

  private val moshi: Moshi = Moshi.Builder()
    .apply {
      // Caller adapters are added before the reflective Kotlin factory, so Moshi consults them
      // first for any type both could handle.
      adapters.forEach { add(it) }
    }
    .add(KotlinJsonAdapterFactory())
    .build()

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
     * The adapter is resolved once per wrapper; with type arguments such as List and String, Moshi
     * is asked for List<String> rather than the raw List.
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

inline fun <reified T> JsonParser.toJson(obj: T): String {
  return adapter(T::class.java).toJson(obj)
}

@Suppress("UNCHECKED_CAST")
inline fun <reified K, reified V> JsonParser.toJson(map: Map<K, V>): String {
  // Passing K and V alongside Map::class.java builds the parameterized Map<K, V> type, because the
  // raw class alone carries no element types.
  return adapter<Map<K, V>>(Map::class.java as Class<Map<K, V>>, K::class.java, V::class.java)
    .toJson(map)
}

@Suppress("UNCHECKED_CAST")
inline fun <reified T> JsonParser.toJson(list: List<T>): String {
  return adapter<List<T>>(List::class.java as Class<List<T>>, T::class.java)
    .toJson(list)
}

inline fun <reified T : Any> JsonParser.fromJson(json: String): T? {
  return adapter(T::class.java).fromJson(json)
}

inline fun <reified T : Any> JsonParser.fromJson(source: BufferedSource): T? {
  return adapter(T::class.java).fromJson(source)
}

// Returns defaultValue if json is blank or parses to null
inline fun <reified T : Any> JsonParser.fromJson(
  json: String,
  defaultValue: T
): T {
  // For "  ", takeIf yields null and defaultValue is returned without parsing; a JSON null literal
  // also ends at defaultValue.
  return json.takeIf { it.isNotBlank() }
    ?.let { fromJson<T>(json) } ?: defaultValue
}

// for invariant types (generic type <List<T>>).  Swap out
// for fromJson for simple types <Example>.
@Suppress("UNCHECKED_CAST")
inline fun <reified T : Any> JsonParser.fromListJson(json: String): List<T>? {
  return adapter<List<T>>(List::class.java as Class<List<T>>, T::class.java)
    .fromJson(json)
}

// Returns an empty list if json is blank or parses to null
inline fun <reified T : Any> JsonParser.fromListJsonOrEmpty(json: String): List<T> {
  return json.takeIf { it.isNotBlank() }
    ?.let { fromListJson<T>(json) }
    .orEmpty()
}

@Suppress("UNCHECKED_CAST")
inline fun <reified K : Any, reified V : Any> JsonParser.fromMapJson(json: String): Map<K, V>? {
  return adapter<Map<K, V>>(
    Map::class.java as Class<Map<K, V>>,
    K::class.java,
    V::class.java
  ).fromJson(json)
}

// Returns an empty map if json is blank or parses to null
inline fun <reified K : Any, reified V : Any> JsonParser.fromMapJsonOrEmpty(json: String): Map<K, V> {
  return json.takeIf { it.isNotBlank() }
    ?.let { fromMapJson<K, V>(json) }
    .orEmpty()
}
