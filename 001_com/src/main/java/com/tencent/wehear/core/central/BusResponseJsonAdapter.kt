/*
 * Converts BusResponse to and from a JSON object with the keys err_code and msg. fromJson reads
 * the whole object and skips unknown keys. It builds the result only after endObject, so a
 * malformed object throws before any BusResponse exists. toJson always writes both keys in the
 * same order.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated adapter for BusResponse
 */
public class BusResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BusResponse>() {
  /**
   * The position in this list is the index selectName returns: 0 is err_code and 1 is msg.
   */
  public val options: JsonReader.Options = JsonReader.Options.of("err_code", "msg")

  public val errCodeAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "err_code")

  public val msgAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "msg")

  public override fun fromJson(reader: JsonReader): BusResponse {
    var result0: BusResponse? = null
    var errCode0: Int? = null
    var msg0: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for either key throws a JsonDataException rather than falling
          // back to the default.
          errCode0 = errCodeAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("err_code", "err_code", reader)
        }
        1 -> {
          msg0 = msgAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("msg", "msg", reader)
        }
      }
    }
    reader.endObject()
    result0 = BusResponse()
    // A response without err_code keeps 0, and one without msg keeps the empty string.
    if (errCode0 != null) {
        result0.errCode = errCode0
    }
    if (msg0 != null) {
        result0.msg = msg0
    }

    return result0
  }

  public override fun toJson(writer: JsonWriter, value_: BusResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("err_code")
    errCodeAdapter.toJson(writer, value_.errCode)
    writer.name("msg")
    msgAdapter.toJson(writer, value_.msg)
    writer.endObject()
  }

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("BusResponse").append(')')
    }
}
