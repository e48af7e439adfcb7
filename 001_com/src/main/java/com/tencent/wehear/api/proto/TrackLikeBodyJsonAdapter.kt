/*
 * Converts TrackLikeBody to and from a JSON object with three required keys: trackId, isLike and
 * ms_begin. Each value is read and written through the String, Int and Long adapters that Moshi
 * supplies. While reading, names are matched against a prebuilt options table by index, and
 * unknown keys are skipped. Once the object ends, a missing key or a null value makes reading
 * fail. Writing rejects a null body and emits all three keys in a fixed order.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TrackLikeBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TrackLikeBody>() {
  /**
   * The index order here must match the branches in fromJson: 0 is trackId, 1 is isLike and 2 is
   * ms_begin.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("trackId", "isLike", "ms_begin")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "trackId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "isLike")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "ms_begin")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("TrackLikeBody").append(')') }

  override fun fromJson(reader: JsonReader): TrackLikeBody {
    var trackId: String? = null
    var isLike: Int? = null
    var ms_begin: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // nullSafe turns a JSON null into a Kotlin null, so an explicit null ends up treated the
        // same as an absent key.
        0 -> trackId = stringAdapter.nullSafe().fromJson(reader)
        1 -> isLike = intAdapter.nullSafe().fromJson(reader)
        2 -> ms_begin = longAdapter.nullSafe().fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each missing value throws the exception built by Util.missingProperty; for example,
    // {"trackId":"a","isLike":1} fails on ms_begin.
    return TrackLikeBody(
        trackId = trackId ?: throw Util.missingProperty("trackId", "trackId", reader),
        isLike = isLike ?: throw Util.missingProperty("isLike", "isLike", reader),
        ms_begin = ms_begin ?: throw Util.missingProperty("ms_begin", "ms_begin", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TrackLikeBody?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("trackId")
    stringAdapter.toJson(writer, value_.trackId)
    writer.name("isLike")
    intAdapter.toJson(writer, value_.isLike)
    writer.name("ms_begin")
    longAdapter.toJson(writer, value_.ms_begin)
    writer.endObject()
  }
}
