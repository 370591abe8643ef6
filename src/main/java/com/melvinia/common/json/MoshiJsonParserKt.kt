package com.melvinia.common.json

import okio.BufferedSource

inline fun <reified T> JsonParser.toJson(obj: T): String {
  return adapter(T::class.java).toJson(obj)
}

@Suppress("UNCHECKED_CAST")
inline fun <reified K, reified V> JsonParser.toJson(map: Map<K, V>): String {
  // Map needs K and V as type arguments; the cast only restores the generic signature lost by
  // Map::class.java.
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
  // Blank input never reaches the parser; malformed non-blank input still throws because nothing
  // is caught.
  return json.takeIf { it.isNotBlank() }
    ?.let { fromJson<T>(json) } ?: defaultValue
}

// for invariant types (generic type <List<T>>).  Swap out
// for fromJson for simple types <Example>.
@Suppress("UNCHECKED_CAST")
inline fun <reified T : Any> JsonParser.fromListJson(json: String): List<T>? {
  // The erased List class carries no element type, so T is passed as its argument, e.g. List<Foo>.
  return adapter<List<T>>(List::class.java as Class<List<T>>, T::class.java)
    .fromJson(json)
}

// Returns an empty list if json is blank or parses to null
inline fun <reified T : Any> JsonParser.fromListJsonOrEmpty(json: String): List<T> {
  // Both "  " and "null" give an empty list.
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
