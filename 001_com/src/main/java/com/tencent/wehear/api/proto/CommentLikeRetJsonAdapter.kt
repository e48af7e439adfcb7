/*
 * Converts CommentLikeRet to and from a JSON object that holds a single likeCount number, using
 * Moshi. Reading builds a new CommentLikeRet and copies likeCount onto it only when the key
 * carried a non-null value. Writing always emits the key.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class CommentLikeRetJsonAdapter(moshi: Moshi) : JsonAdapter<CommentLikeRet>() {
  private val options: JsonReader.Options = JsonReader.Options.of("likeCount")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "likeCount")

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CommentLikeRet").append(')') }

  public override fun fromJson(reader: JsonReader): CommentLikeRet {
    var likeCount: Long? = null
    // Presence is tracked apart from the value, so an absent key and an explicit null both leave
    // the object's own default in place.
    var likeCount_isSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          likeCount = longAdapter.nullSafe().fromJson(reader)
          likeCount_isSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = CommentLikeRet()
    if (likeCount_isSet) {
      // Example: {"likeCount":5} sets 5, while {"likeCount":null} keeps the default.
      result.likeCount = likeCount ?: result.likeCount
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value: CommentLikeRet?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("likeCount")
    longAdapter.toJson(writer, value.likeCount)
    writer.endObject()
  }
}
