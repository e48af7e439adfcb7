/*
 * Reads and writes TrackLikeRet as a JSON object with the single key totalLikeCount. The key is
 * optional here: reading builds the object with its no-arg constructor and copies the parsed value
 * only when the key appeared. Unknown keys are skipped. Writing always emits the key and rejects a
 * null object.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TrackLikeRetJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TrackLikeRet>() {
  private val options: JsonReader.Options = JsonReader.Options.of("totalLikeCount")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "totalLikeCount")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("TrackLikeRet").append(')') }

  override fun fromJson(reader: JsonReader): TrackLikeRet {
    var totalLikeCount: Long? = null
    var seenTotalLikeCount = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          totalLikeCount = longAdapter.nullSafe().fromJson(reader)
          seenTotalLikeCount = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = TrackLikeRet()
    result.apply {
      if (seenTotalLikeCount) {
        // Neither {"totalLikeCount":null} nor {} changes the constructor default of 0, while
        // {"totalLikeCount":9} sets 9.
        this.totalLikeCount = totalLikeCount ?: this.totalLikeCount
      }
    }
    return result
  }

  override fun toJson(writer: JsonWriter, ret: TrackLikeRet?) {
    if (ret == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("totalLikeCount")
    longAdapter.toJson(writer, ret.totalLikeCount)
    writer.endObject()
  }
}
