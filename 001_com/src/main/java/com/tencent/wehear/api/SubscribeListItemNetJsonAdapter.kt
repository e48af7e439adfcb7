/*
 * Reads and writes the JSON object for a SubscribeListItemNet, mapping six keys to the item's
 * properties. fromJson holds each value in a local variable and records with a flag that the key
 * was seen. It then builds the item with its no-argument constructor and assigns only the keys
 * that were read, so absent keys keep the item's own defaults. toJson writes all six keys in a
 * fixed order.
 */
package com.tencent.wehear.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.tencent.wehear.api.proto.AlbumNet
import com.tencent.wehear.core.storage.entity.AlbumExtra

class SubscribeListItemNetJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubscribeListItemNet>() {
  /**
   * selectName returns the index of a matched name in this list, so this order must match the when
   * branches in fromJson: albumInfo is 0 and type is 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("albumInfo", "albumInfoExtra",
      "flag", "itemId", "subscribeTime", "type")

  private val albumInfoAdapter: JsonAdapter<AlbumNet?> = moshi.adapter<AlbumNet?>(AlbumNet::class.java,
      emptySet(), "albumInfo")

  private val albumInfoExtraAdapter: JsonAdapter<AlbumExtra?> =
      moshi.adapter<AlbumExtra?>(AlbumExtra::class.java, emptySet(), "albumInfoExtra")

  /**
   * Both flag and type use this adapter, because both are Int.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "flag")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "itemId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "subscribeTime")

  override fun fromJson(reader: JsonReader): SubscribeListItemNet {
    var albumInfo: AlbumNet? = null
    var albumInfoExtra: AlbumExtra? = null
    var flag: Int? = null
    var itemId: String? = null
    var subscribeTime: Long? = null
    var type: Int? = null
    var hasAlbumInfo = false
    var hasAlbumInfoExtra = false
    var hasFlag = false
    var hasItemId = false
    var hasSubscribeTime = false
    var hasType = false
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(this.options)) {
        0 -> {
          albumInfo = this.albumInfoAdapter.nullSafe().fromJson(reader)
          hasAlbumInfo = true
        }
        1 -> {
          albumInfoExtra = this.albumInfoExtraAdapter.nullSafe().fromJson(reader)
          hasAlbumInfoExtra = true
        }
        2 -> {
          flag = this.intAdapter.nullSafe().fromJson(reader)
          hasFlag = true
        }
        3 -> {
          itemId = this.stringAdapter.nullSafe().fromJson(reader)
          hasItemId = true
        }
        4 -> {
          subscribeTime = this.longAdapter.nullSafe().fromJson(reader)
          hasSubscribeTime = true
        }
        5 -> {
          type = this.intAdapter.nullSafe().fromJson(reader)
          hasType = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = SubscribeListItemNet()
    // albumInfo and albumInfoExtra are nullable, so an explicit JSON null is copied through and
    // clears the property.
    if (hasAlbumInfo) {
      result.albumInfo = albumInfo
    }
    if (hasAlbumInfoExtra) {
      result.albumInfoExtra = albumInfoExtra
    }
    // For non-null properties a JSON null is dropped and the default stays. For example,
    // {"flag":1,"flag":null} leaves flag null with hasFlag true, so result.flag is never set.
    if (hasFlag && flag != null) {
      result.flag = flag
    }
    if (hasItemId && itemId != null) {
      result.itemId = itemId
    }
    if (hasSubscribeTime && subscribeTime != null) {
      result.subscribeTime = subscribeTime
    }
    if (hasType && type != null) {
      result.type = type
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: SubscribeListItemNet?) {
    // Only the top-level value is checked here; callers that may pass null must use nullSafe() on
    // this adapter.
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("albumInfo")
    this.albumInfoAdapter.toJson(writer, value_.albumInfo)
    writer.name("albumInfoExtra")
    this.albumInfoExtraAdapter.toJson(writer, value_.albumInfoExtra)
    writer.name("flag")
    this.intAdapter.toJson(writer, value_.flag)
    writer.name("itemId")
    this.stringAdapter.toJson(writer, value_.itemId)
    writer.name("subscribeTime")
    this.longAdapter.toJson(writer, value_.subscribeTime)
    writer.name("type")
    this.intAdapter.toJson(writer, value_.type)
    writer.endObject()
  }

  override fun toString(): String {
    // The capacity 42 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 20 for
    // the type name and 1 for the closing parenthesis.
    val sb = StringBuilder(42)
    sb.append("GeneratedJsonAdapter(").append("SubscribeListItemNet").append(')')
    return sb.toString()
  }
}
