/*
 * Moshi adapter that turns a JSON object into a CoverBoxInfoColorsItem and back. Reading records
 * in a bitmask which names appeared, then copies only those onto a new instance; writing always
 * emits both names.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CoverBoxInfoColorsItemJsonAdapter(moshi: Moshi) : JsonAdapter<CoverBoxInfoColorsItem>() {
  /**
   * The index of each name here is the value that selectName returns, so the order must match the
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("hex", "key")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "hex")

  override fun toString(): String = "GeneratedJsonAdapter(CoverBoxInfoColorsItem)"

  override fun fromJson(reader: JsonReader): CoverBoxInfoColorsItem {
    var hex: String? = null
    var key: String? = null
    // Bit 0 marks that hex was read and bit 1 marks key, so a name that appears with an explicit
    // null still counts as present.
    var `set$Mask1$2` = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          hex = nullableStringAdapter.fromJson(reader)
          `set$Mask1$2` = `set$Mask1$2` or 0b1
        }
        1 -> {
          key = nullableStringAdapter.fromJson(reader)
          `set$Mask1$2` = `set$Mask1$2` or 0b10
        }
      }
    }
    reader.endObject()
    val result: CoverBoxInfoColorsItem = CoverBoxInfoColorsItem()
    // Only present names overwrite the fields, so absent names keep whatever defaults the class
    // declares.
    if (`set$Mask1$2` and 0b1 != 0) {
      result.hex = hex
    }
    if (`set$Mask1$2` and 0b10 != 0) {
      result.key = key
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: CoverBoxInfoColorsItem?) {
    if (value_ == null) {
      // Rejects a null item outright; callers that need nulls must wrap the adapter with nullSafe.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hex")
    nullableStringAdapter.toJson(writer, value_.hex)
    writer.name("key")
    nullableStringAdapter.toJson(writer, value_.key)
    writer.endObject()
  }
}
