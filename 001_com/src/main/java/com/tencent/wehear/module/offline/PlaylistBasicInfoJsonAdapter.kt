/*
 * Reads and writes PlaylistBasicInfo as a JSON object with two required string fields. fromJson
 * collects the fields in any order into nullable locals and skips unknown names. It builds the
 * data class only after the object closes. A missing field therefore fails with missingProperty,
 * while an explicit JSON null fails earlier with unexpectedNull.
 */
package com.tencent.wehear.module.offline

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlaylistBasicInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PlaylistBasicInfo>() {
  /**
   * The position in this list is what selectName returns, so 0 maps to playListId and 1 maps to
   * playlistType.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("playListId", "playlistType")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "playListId")

  override fun toString(): String = "GeneratedJsonAdapter(PlaylistBasicInfo)"

  override fun fromJson(reader: JsonReader): PlaylistBasicInfo {
    var playListId: String? = null
    var playlistType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> playListId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playListId",
            "playListId", reader)
        1 -> playlistType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "playlistType", "playlistType", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PlaylistBasicInfo(
        playListId = playListId ?: throw Util.missingProperty("playListId", "playListId", reader),
        playlistType = playlistType ?: throw Util.missingProperty("playlistType", "playlistType",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PlaylistBasicInfo?) {
    if (value == null) {
      // A null value is rejected rather than written out as a JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("playListId")
    stringAdapter.toJson(writer, value.playListId)
    writer.name("playlistType")
    stringAdapter.toJson(writer, value.playlistType)
    writer.endObject()
  }
}
