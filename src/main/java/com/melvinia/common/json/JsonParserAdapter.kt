/*
 * Typed contract for turning one type into JSON and back.
 */
package com.melvinia.common.json

import okio.BufferedSource

interface JsonParserAdapter<T> {

  fun toJson(obj: T?): String

  fun fromJson(json: String): T?

  fun fromJson(source: BufferedSource): T?
}
