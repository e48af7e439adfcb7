/*
 * Moshi adapter for GuestLoginPostBody, whose only property, deviceId, has no default. fromJson
 * skips unknown keys and throws if deviceId is JSON null. After the object ends it throws again if
 * the key never appeared at all. toJson writes the single field and rejects a null body.
 */
package com.tencent.wehear.core.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class GuestLoginPostBodyJsonAdapter(moshi: Moshi) : JsonAdapter<GuestLoginPostBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("deviceId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceId")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("GuestLoginPostBody").append(')')
  }

  override fun fromJson(reader: JsonReader): GuestLoginPostBody {
    var deviceIdField: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // If deviceId appears more than once, each value overwrites the one before, so the last
          // one wins.
          deviceIdField = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("deviceId", "deviceId", reader)
        }
      }
    }
    reader.endObject()
    // Make sure all required properties have been passed
    if (deviceIdField == null) {
        throw Util.missingProperty("deviceId", "deviceId", reader)
    }
    return GuestLoginPostBody(
        deviceId = deviceIdField!!
    )
  }

  override fun toJson(writer: JsonWriter, value_: GuestLoginPostBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deviceId")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.endObject()
  }
}
