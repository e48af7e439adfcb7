/*
 * Maps CommentLikeBody to and from a JSON object whose commentId and isLike keys must both be
 * present and non-null.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommentLikeBodyJsonAdapter(moshi: Moshi) : JsonAdapter<CommentLikeBody>() {
  /**
   * Index 0 is commentId and index 1 is isLike, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("commentId", "isLike")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "commentId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "isLike")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("CommentLikeBody").append(')') }

  override fun fromJson(reader: JsonReader): CommentLikeBody {
    reader.beginObject()
    var commentId: String? = null
    var isLike: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> commentId = stringAdapter.nullSafe().fromJson(reader)
        // A JSON null here leaves isLike null, which the constructor call below reports as
        // missing.
        1 -> isLike = intAdapter.nullSafe().fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CommentLikeBody(
        commentId = commentId ?: throw Util.missingProperty("commentId", "commentId", reader),
        isLike = isLike ?: throw Util.missingProperty("isLike", "isLike", reader)
    )
  }

  /**
   * Both properties are non-null, so each value is written with no null check beyond the one on
   * value_ itself.
   */
  override fun toJson(writer: JsonWriter, value_: CommentLikeBody?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("commentId")
    stringAdapter.toJson(writer, value_.commentId)
    writer.name("isLike")
    intAdapter.toJson(writer, value_.isLike)
    writer.endObject()
  }
}
