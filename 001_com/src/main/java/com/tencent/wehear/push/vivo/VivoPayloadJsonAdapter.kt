/*
 * Converts VivoPayload to and from JSON with Moshi. fromJson reads only rPush_cont and rPush_type
 * and skips every other key, while toJson always writes both keys, nulls included.
 */
package com.tencent.wehear.push.vivo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class VivoPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VivoPayload>() {
  /**
   * The option order fixes the indexes matched in fromJson: 0 is rPush_cont, 1 is rPush_type.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rPush_cont", "rPush_type")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "rPush_cont")

  override fun fromJson(reader: JsonReader): VivoPayload {
    var rPush_cont: String? = null
    var rPush_type: String? = null
    // The _set flags apply a key only when it appears, so an absent key leaves the property at its
    // default and an explicit JSON null assigns null.
    var rPush_cont_set = false
    var rPush_type_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            rPush_cont = stringAdapter.fromJson(reader)
            rPush_cont_set = true
        }
        1 -> {
            rPush_type = stringAdapter.fromJson(reader)
            rPush_type_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = VivoPayload()
    if (rPush_cont_set) {
      result.rPush_cont = rPush_cont
    }
    if (rPush_type_set) {
      result.rPush_type = rPush_type
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: VivoPayload?) {
    // A null value is rejected rather than written; wrapping the adapter with nullSafe() emits
    // JSON null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rPush_cont")
    stringAdapter.toJson(writer, value_.rPush_cont)
    writer.name("rPush_type")
    stringAdapter.toJson(writer, value_.rPush_type)
    writer.endObject()
  }

  /**
   * 38 is only the builder's initial capacity.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("VivoPayload").append(')')
    }
}
