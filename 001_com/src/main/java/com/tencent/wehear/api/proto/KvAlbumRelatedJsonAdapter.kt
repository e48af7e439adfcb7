/*
 * Converts KvAlbumRelated to and from JSON objects for Moshi. fromJson matches each key against
 * the options table, keeps the parsed value plus a flag saying the key appeared, then builds the
 * entity from albumId and applies present fields through their setters. Because those setters set
 * setterBitSet, fields that came from JSON count as assigned, while absent keys stay unassigned.
 * toJson writes all five keys through the getters, so an entity with a reader attached may load
 * fields during serialization.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
class KvAlbumRelatedJsonAdapter(
  moshi: Moshi
) : JsonAdapter<KvAlbumRelated>() {
  /**
   * selectName returns positions in this list, so its order must match the when branches: 0
   * albumId through 4 wrScheme.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("albumId",
      "albumList", "users", "wrButtonText", "wrScheme")

  /**
   * nullSafe in fromJson turns a JSON null here into null, which then fails as a missing albumId.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "albumId")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "albumList")

  private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(),
      "users")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "wrButtonText")

  /**
   * Capacity 36 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 14 for the
   * class name, and 1 for ")".
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("KvAlbumRelated").append(')') }

  override fun fromJson(reader: JsonReader): KvAlbumRelated {
    var albumId_: Long? = null
    var albumList_: List<String>? = null
    var users_: List<Long>? = null
    var wrButtonText_: String? = null
    var wrScheme_: String? = null
    var albumList_Set: Boolean = false
    var users_Set: Boolean = false
    var wrButtonText_Set: Boolean = false
    var wrScheme_Set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // albumId needs no _Set flag because it is required and checked when the object is built.
        0 -> albumId_ = longAdapter.nullSafe().fromJson(reader)
        1 -> {
          // An explicit JSON null still sets the flag, so the setter is called with null and the
          // field becomes assigned.
          albumList_ = nullableListOfStringAdapter.nullSafe().fromJson(reader)
          albumList_Set = true
        }
        2 -> {
          users_ = nullableListOfLongAdapter.nullSafe().fromJson(reader)
          users_Set = true
        }
        3 -> {
          wrButtonText_ = stringAdapter.nullSafe().fromJson(reader)
          wrButtonText_Set = true
        }
        4 -> {
          wrScheme_ = stringAdapter.nullSafe().fromJson(reader)
          wrScheme_Set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing albumId makes Util.missingProperty throw, and no object is built.
    return KvAlbumRelated(
      albumId = albumId_ ?: throw Util.missingProperty("albumId", "albumId", reader)
    ).apply {
      if (albumList_Set) {
          this.albumList = albumList_
      }
      if (users_Set) {
          this.users = users_
      }
      // The string properties are non-null, so a JSON null is dropped: the field keeps "" and
      // stays unassigned.
      if (wrButtonText_Set && wrButtonText_ != null) {
          this.wrButtonText = wrButtonText_!!
      }
      if (wrScheme_Set && wrScheme_ != null) {
          this.wrScheme = wrScheme_!!
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: KvAlbumRelated?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("albumId")
    longAdapter.toJson(writer, value_.albumId)
    writer.name("albumList")
    nullableListOfStringAdapter.toJson(writer, value_.albumList)
    writer.name("users")
    nullableListOfLongAdapter.toJson(writer, value_.users)
    writer.name("wrButtonText")
    stringAdapter.toJson(writer, value_.wrButtonText)
    writer.name("wrScheme")
    stringAdapter.toJson(writer, value_.wrScheme)
    writer.endObject()
  }
}
