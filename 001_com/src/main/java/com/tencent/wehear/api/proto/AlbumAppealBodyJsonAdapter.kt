/*
 * Moshi adapter that turns AlbumAppealBody into a JSON object with the keys type, timestamp and
 * data, and back again. The nested data object goes to whatever adapter Moshi supplies for
 * AlbumAppealContent.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AlbumAppealBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AlbumAppealBody>() {
  /**
   * selectName returns a key's position in this list, so the when-branches 0, 1 and 2 in fromJson
   * must stay in this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "timestamp", "data")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "timestamp")

  private val albumAppealContentAdapter: JsonAdapter<AlbumAppealContent> =
      moshi.adapter(AlbumAppealContent::class.java, emptySet(), "data")

  /**
   * Each known key is read into a nullable local. A JSON null for a key throws at once, and a
   * repeated key overwrites its local, so the last occurrence wins.
   */
  override fun fromJson(reader: JsonReader): AlbumAppealBody {
    var type: Int? = null
    var timestamp: String? = null
    var data_: AlbumAppealContent? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
              "type", reader)
        }
        1 -> {
          timestamp = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("timestamp", "timestamp", reader)
        }
        2 -> {
          data_ = albumAppealContentAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("data_", "data", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All three keys are required. For example, {"type":1,"timestamp":"t"} gets through the loop
    // but throws missingProperty here for data.
    return AlbumAppealBody(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        timestamp = timestamp ?: throw Util.missingProperty("timestamp",
            "timestamp", reader),
        data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AlbumAppealBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All three keys are always written, whereas the content adapter leaves out properties that
    // were never assigned.
    writer.beginObject()
    writer.name("type")
    intAdapter.toJson(writer, value_.type)
    writer.name("timestamp")
    stringAdapter.toJson(writer, value_.timestamp)
    writer.name("data")
    albumAppealContentAdapter.toJson(writer, value_.data)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(AlbumAppealBody)"
}
