/*
 * Converts BaseResponse to and from JSON with Moshi, handing the "msg" and "ret" values to
 * delegate String and Int adapters. Reading skips unknown keys and throws if either field is an
 * explicit null. A missing field keeps the class default. Writing requires a non-null value and
 * emits both fields.
 */
package com.tencent.wehear.module.tts

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import jsonfields.JsonFieldWriter.writeAndEndObject

class BaseResponseJsonAdapter(
    moshi: Moshi
  ) : JsonAdapter<BaseResponse>() {
  /**
   * The order of these names fixes the selectName results used below: 0 for "msg" and 1 for "ret".
   */
  val options: JsonReader.Options = JsonReader.Options.of("msg", "ret")

  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "msg")

  val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "ret")

  override fun toString(): String = "GeneratedJsonAdapter(BaseResponse)"

  override fun fromJson(reader: JsonReader): BaseResponse {
    // These nullable locals record which keys actually appeared, so only fields present in the
    // JSON overwrite BaseResponse's defaults.
    var msgValue: String? = null
    var retValue: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            msgValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msg",
                "msg", reader)
          }
        1 -> {
            retValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ret", "ret",
                reader)
          }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the unknown name and its whole value must be consumed so the reader stays
          // positioned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BaseResponse().apply {
      if (msgValue != null) {
        this.msg = msgValue
      }
      if (retValue != null) {
        this.ret = retValue
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: BaseResponse?) {
    if (value == null) {
      // Null is rejected outright; nullable output needs the adapter wrapped with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msg")
    stringAdapter.toJson(writer, value.msg)
    writer.name("ret")
    writeAndEndObject(value.ret, intAdapter, writer)
  }
}
