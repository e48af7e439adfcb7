/*
 * Converts RecommendConds to and from a JSON object with seven names: the six constructor fields
 * plus id. fromJson records in a bitmask which constructor fields it saw, then builds the object
 * through the defaults constructor, so absent fields keep their declared defaults and id is
 * computed from the result. A non-null JSON id then replaces the computed one. toJson always
 * writes all seven names, so a round trip keeps the stored id.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RecommendCondsJsonAdapter(moshi: Moshi) : JsonAdapter<RecommendConds>() {
  /**
   * Cached on first use and volatile, so other threads see it. Concurrent first calls can each
   * look up the same constructor.
   */
  @Volatile
  private var constructorRef: java.lang.reflect.Constructor<RecommendConds>? = null

  /**
   * The order of names gives the indexes 0 to 6 handled in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("albumId", "trackId", "type",
      "value", "bundlename", "context", "id")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "albumId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "value")

  override fun fromJson(reader: JsonReader): RecommendConds? {
    var albumId: String? = null
    var trackId: String? = null
    var type: String? = null
    var value: Long? = 0L
    var bundlename: String? = null
    var context: String? = null
    var id: Long? = null
    var doSetId = false
    // Bits left set mark constructor arguments that fall back to their defaults.
    var mask = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          albumId = stringAdapter.nullSafe().fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          trackId = stringAdapter.nullSafe().fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          type = stringAdapter.nullSafe().fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          value = longAdapter.nullSafe().fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          bundlename = stringAdapter.nullSafe().fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          context = stringAdapter.nullSafe().fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          id = longAdapter.nullSafe().fromJson(reader)
          // id is not a constructor parameter, so it has no mask bit and is applied after
          // construction.
          doSetId = true
        }
      }
    }
    reader.endObject()

    var constructor = constructorRef
    if (constructor == null) {
      // The trailing Int and marker parameters belong to the Kotlin defaults constructor, which
      // reads the mask.
      constructor = RecommendConds::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Long::class.javaPrimitiveType, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      constructorRef = constructor
    }

    val result = constructor.newInstance(
        albumId, trackId, type, value, bundlename, context,
        mask, null)
    // Overrides the id computed in the constructor. A missing or null JSON id keeps the computed
    // value.
    if (doSetId && id != null) result.id = id

    return result
  }

  override fun toJson(writer: JsonWriter, value: RecommendConds?) {
    if (value == null) {
      throw java.lang.NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("albumId")
    stringAdapter.toJson(writer, value.albumId)
    writer.name("trackId")
    stringAdapter.toJson(writer, value.trackId)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("value")
    longAdapter.toJson(writer, value.value)
    writer.name("bundlename")
    stringAdapter.toJson(writer, value.bundlename)
    writer.name("context")
    stringAdapter.toJson(writer, value.context)
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(${"RecommendConds"})"
}
