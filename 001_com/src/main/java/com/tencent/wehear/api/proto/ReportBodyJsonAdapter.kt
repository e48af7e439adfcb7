/*
 * Converts ReportBody to and from JSON objects for Moshi. Both keys are required, and unknown keys
 * are skipped.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReportBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReportBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("albumId", "actionType")

  /**
   * A single string adapter serves both properties.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "albumId")

  /**
   * 32 is 21 for "GeneratedJsonAdapter(" plus 10 for "ReportBody" plus 1 for ")".
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ReportBody").append(')') }

  override fun fromJson(reader: JsonReader): ReportBody {
    var albumId_: String? = null
    var actionType_: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null yields null here, which is then reported as a missing property.
        0 -> albumId_ = stringAdapter.nullSafe().fromJson(reader)
        1 -> actionType_ = stringAdapter.nullSafe().fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If either key is absent or null, Util.missingProperty throws and no ReportBody is built;
    // albumId is checked first.
    return ReportBody(
      albumId = albumId_ ?: throw Util.missingProperty("albumId", "albumId", reader),
      actionType = actionType_ ?: throw Util.missingProperty("actionType", "actionType", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReportBody?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("albumId")
    stringAdapter.toJson(writer, value_.albumId)
    writer.name("actionType")
    stringAdapter.toJson(writer, value_.actionType)
    writer.endObject()
  }
}
