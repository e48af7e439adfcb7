/*
 * Converts TrackListNet to and from a JSON object with seven optional keys. Each key has its own
 * delegate adapter; the list fields use adapters that Moshi resolves from parameterized List
 * types. Reading keeps a value and a seen flag per key, skips unknown names, and then fills a new
 * TrackListNet only for the keys that appeared. Reference fields take parsed nulls as they are,
 * while synckey falls back to its default when the value is null. Writing rejects a null object
 * and emits all seven keys in the same order as the options table.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.tencent.wehear.core.storage.entity.AlbumExtra
import kotlinx.serialization.json.JsonObject

class TrackListNetJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TrackListNet>() {
  /**
   * The position of each name is the index that selectName returns and that fromJson switches on,
   * from 0 for albumInfo through 6 for users. Adding a key therefore needs a new entry here, a
   * matching branch and a matching seen flag.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("albumInfo", "albumInfoExtra",
      "paidTracks", "subAlbums", "synckey", "trackList", "users")

  private val nullableAlbumNetAdapter: JsonAdapter<AlbumNet?> =
      moshi.adapter(AlbumNet::class.java, emptySet(), "albumInfo")

  private val nullableAlbumExtraAdapter: JsonAdapter<AlbumExtra?> =
      moshi.adapter(AlbumExtra::class.java, emptySet(), "albumInfoExtra")

  /**
   * Types.newParameterizedType builds the reflective type List<String>, which lets Moshi choose a
   * collection adapter with the right element adapter; the three other list fields do the same.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "paidTracks")

  private val nullableListOfAlbumNetAdapter: JsonAdapter<List<AlbumNet>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AlbumNet::class.java), emptySet(),
      "subAlbums")

  /**
   * This adapter yields a non-null Long, so fromJson wraps it in nullSafe to let a JSON null pass
   * through as null.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "synckey")

  private val nullableListOfTrackListItemNetAdapter: JsonAdapter<List<TrackListItemNet>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TrackListItemNet::class.java),
      emptySet(), "trackList")

  private val nullableListOfJsonObjectAdapter: JsonAdapter<List<JsonObject>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, JsonObject::class.java), emptySet(),
      "users")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("TrackListNet").append(')') }

  /**
   * Each key gets a local value plus a seen flag, which separates an absent key from one that was
   * present.
   */
  override fun fromJson(reader: JsonReader): TrackListNet {
    var albumInfo: AlbumNet? = null
    var seenAlbumInfo = false
    var albumInfoExtra: AlbumExtra? = null
    var seenAlbumInfoExtra = false
    var paidTracks: List<String>? = null
    var seenPaidTracks = false
    var subAlbums: List<AlbumNet>? = null
    var seenSubAlbums = false
    var synckey: Long? = null
    var seenSynckey = false
    var trackList: List<TrackListItemNet>? = null
    var seenTrackList = false
    var users: List<JsonObject>? = null
    var seenUsers = false
    // Every branch consumes exactly one value, and index -1 skips both the name and its value, so
    // the loop stays aligned on the next name.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          albumInfo = nullableAlbumNetAdapter.nullSafe().fromJson(reader)
          seenAlbumInfo = true
        }
        1 -> {
          albumInfoExtra = nullableAlbumExtraAdapter.nullSafe().fromJson(reader)
          seenAlbumInfoExtra = true
        }
        2 -> {
          paidTracks = nullableListOfStringAdapter.nullSafe().fromJson(reader)
          seenPaidTracks = true
        }
        3 -> {
          subAlbums = nullableListOfAlbumNetAdapter.nullSafe().fromJson(reader)
          seenSubAlbums = true
        }
        4 -> {
          synckey = longAdapter.nullSafe().fromJson(reader)
          seenSynckey = true
        }
        5 -> {
          trackList = nullableListOfTrackListItemNetAdapter.nullSafe().fromJson(reader)
          seenTrackList = true
        }
        6 -> {
          users = nullableListOfJsonObjectAdapter.nullSafe().fromJson(reader)
          seenUsers = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = TrackListNet()
    result.apply {
      // Keys that never appeared leave the fields at the class's initial values.
      if (seenAlbumInfo) {
        this.albumInfo = albumInfo
      }
      if (seenAlbumInfoExtra) {
        this.albumInfoExtra = albumInfoExtra
      }
      if (seenPaidTracks) {
        this.paidTracks = paidTracks
      }
      if (seenSubAlbums) {
        this.subAlbums = subAlbums
      }
      if (seenSynckey) {
        // The input {"synckey":null} sets the seen flag but keeps the default of 0 through the
        // elvis operator, while {"synckey":7} stores 7.
        this.synckey = synckey ?: this.synckey
      }
      if (seenTrackList) {
        this.trackList = trackList
      }
      if (seenUsers) {
        this.users = users
      }
    }
    return result
  }

  /**
   * Keys are written in the same order as the options table, and each value goes through the same
   * adapter that reads it.
   */
  override fun toJson(writer: JsonWriter, net: TrackListNet?) {
    if (net == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("albumInfo")
    nullableAlbumNetAdapter.toJson(writer, net.albumInfo)
    writer.name("albumInfoExtra")
    nullableAlbumExtraAdapter.toJson(writer, net.albumInfoExtra)
    writer.name("paidTracks")
    nullableListOfStringAdapter.toJson(writer, net.paidTracks)
    writer.name("subAlbums")
    nullableListOfAlbumNetAdapter.toJson(writer, net.subAlbums)
    writer.name("synckey")
    longAdapter.toJson(writer, net.synckey)
    writer.name("trackList")
    nullableListOfTrackListItemNetAdapter.toJson(writer, net.trackList)
    writer.name("users")
    nullableListOfJsonObjectAdapter.toJson(writer, net.users)
    writer.endObject()
  }
}
