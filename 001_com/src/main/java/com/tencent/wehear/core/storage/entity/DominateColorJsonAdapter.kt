/*
 * Moshi adapter for DominateColor, reading its single hex field. A bitmask tracks whether hex
 * appeared, so an absent name leaves the default while an explicit null still assigns null.
 * Unknown names are skipped, and writing always emits hex.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DominateColorJsonAdapter(moshi: Moshi) : JsonAdapter<DominateColor>() {
  private val options: JsonReader.Options = JsonReader.Options.of("hex")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "hex")

  override fun toString(): String = "GeneratedJsonAdapter(DominateColor)"

  override fun fromJson(reader: JsonReader): DominateColor {
    var hex: String? = null
    // Bit 0 is set once hex has been read, even when its value is null.
    var `set$Mask1$2` = 0
    reader.beginObject()
    while (reader.hasNext()) {
      // Only "hex" maps to index 0; every other name returns -1.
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
      }
    }
    reader.endObject()
    val result: DominateColor = DominateColor()
    // Copies hex only when the name appeared, so an object without it keeps the class default.
    if (`set$Mask1$2` and 0b1 != 0) {
      result.hex = hex
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: DominateColor?) {
    // Null input throws; use nullSafe to write a null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hex")
    nullableStringAdapter.toJson(writer, value_.hex)
    writer.endObject()
  }
}
