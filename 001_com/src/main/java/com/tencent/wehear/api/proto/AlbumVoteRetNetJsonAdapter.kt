/*
 * Reads and writes an AlbumVoteRetNet as a JSON object with the keys likeInfo and synckey, using
 * the Moshi adapters built once in the constructor. fromJson records which keys appeared. It then
 * copies only those onto a freshly constructed object, so absent keys keep the constructor's
 * values.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AlbumVoteRetNetJsonAdapter(moshi: Moshi) : JsonAdapter<AlbumVoteRetNet>() {
  /**
   * Index order here must match the when branches in fromJson: 0 is likeInfo and 1 is synckey.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("likeInfo", "synckey")

  private val nullableAlbumVoteNetAdapter: JsonAdapter<AlbumVoteNet?> =
      moshi.adapter(AlbumVoteNet::class.java, emptySet(), "likeInfo")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "synckey")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AlbumVoteRetNet").append(')') }

  override fun fromJson(reader: JsonReader): AlbumVoteRetNet {
    reader.beginObject()
    var likeInfo: AlbumVoteNet? = null
    var synckey: Long? = null
    var likeInfo_set = false
    var synckey_set = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null still counts as set, so it clears likeInfo to null below.
        0 -> { likeInfo = nullableAlbumVoteNetAdapter.nullSafe().fromJson(reader)
            likeInfo_set = true }
        1 -> { synckey = longAdapter.nullSafe().fromJson(reader)
            synckey_set = true }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AlbumVoteRetNet().apply {
      if (likeInfo_set) {
        this.likeInfo = likeInfo
      }
      if (synckey_set) {
        // A JSON null for synckey keeps the value the constructor gave rather than overwriting it.
        this.synckey = synckey ?: this.synckey
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: AlbumVoteRetNet?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("likeInfo")
    nullableAlbumVoteNetAdapter.toJson(writer, value_.likeInfo)
    writer.name("synckey")
    longAdapter.toJson(writer, value_.synckey)
    writer.endObject()
  }
}
