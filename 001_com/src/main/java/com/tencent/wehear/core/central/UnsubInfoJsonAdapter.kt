/*
 * Reads and writes UnsubInfo as a JSON object through Moshi. One Int adapter is shared by type and
 * value, and a nullable String adapter handles scheme. fromJson collects the values, then assigns
 * only the keys that appeared, so those become locally assigned in the entity. toJson always
 * writes all three keys through the getters.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UnsubInfoJsonAdapter : JsonAdapter<UnsubInfo> {
  val options: JsonReader.Options = JsonReader.Options.of("scheme", 
      "type", "value")

  val schemeAdapter: JsonAdapter<String?>

  val intAdapter: JsonAdapter<Int>

  public constructor(moshi: Moshi) : super() {
    this.schemeAdapter = moshi.adapter(String::class.java, emptySet(), "scheme")
    this.intAdapter = moshi.adapter(Int::class.java, emptySet(), "type")
  }

  public override fun toString(): String {
    return "GeneratedJsonAdapter(UnsubInfo)"
  }

  public override fun fromJson(reader: JsonReader): UnsubInfo {
    var scheme: String? = null
    // Lets an explicit "scheme": null still be assigned, while a missing scheme stays unassigned
    // with its null default.
    var schemeSet: Boolean = false
    var type: Int? = null
    var value: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        0 -> {
          scheme = this.schemeAdapter.fromJson(reader)
          schemeSet = true
        }

        1 -> {
          // A null type or value raises an exception instead of keeping the -1 default; unknown
          // keys are skipped above.
          type = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }

        2 -> {
          value = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
        }

      }
    }
    reader.endObject()
    val result = com.tencent.wehear.core.central.UnsubInfo()
    if (schemeSet) {
      result.scheme = scheme
    }
    if (type != null) {
      result.type = type
    }
    if (value != null) {
      result.value = value
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: com.tencent.wehear.core.central.UnsubInfo?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("scheme")
    this.schemeAdapter.toJson(writer, value_.scheme)
    writer.name("type")
    this.intAdapter.toJson(writer, value_.type)
    writer.name("value")
    this.intAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
