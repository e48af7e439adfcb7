/*
 * Converts CommentAddRetNet to and from a JSON object with one commentId key, and skips unknown
 * keys on read.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CommentAddRetNetJsonAdapter(moshi: Moshi) : JsonAdapter<CommentAddRetNet>() {
  private val options: JsonReader.Options = JsonReader.Options.of("commentId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "commentId")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("CommentAddRetNet").append(')') }

  override fun fromJson(reader: JsonReader): CommentAddRetNet {
    reader.beginObject()
    var commentId: String? = null
    var commentId_set = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Because commentId is nullable, a JSON null is stored as it is, unlike an absent key,
        // which leaves the new object's default.
        0 -> { commentId = nullableStringAdapter.nullSafe().fromJson(reader)
            commentId_set = true }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CommentAddRetNet().apply {
      if (commentId_set) {
        this.commentId = commentId
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: CommentAddRetNet?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("commentId")
    // A null commentId goes through the nullable adapter rather than being skipped, so the key is
    // written every time.
    nullableStringAdapter.toJson(writer, value_.commentId)
    writer.endObject()
  }
}
