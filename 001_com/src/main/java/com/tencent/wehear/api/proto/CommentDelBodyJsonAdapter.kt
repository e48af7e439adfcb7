/*
 * Maps CommentDelBody to and from a JSON object with a single commentId key, which fromJson
 * requires.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommentDelBodyJsonAdapter(moshi: Moshi) : JsonAdapter<CommentDelBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("commentId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "commentId")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CommentDelBody").append(')') }

  override fun fromJson(reader: JsonReader): CommentDelBody {
    reader.beginObject()
    var commentId: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null yields null here and is then reported as missing below, the same as an
        // absent key.
        0 -> commentId = stringAdapter.nullSafe().fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CommentDelBody(
        commentId = commentId ?: throw Util.missingProperty("commentId", "commentId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CommentDelBody?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("commentId")
    // commentId is non-null, so the plain stringAdapter is enough on write.
    stringAdapter.toJson(writer, value_.commentId)
    writer.endObject()
  }
}
