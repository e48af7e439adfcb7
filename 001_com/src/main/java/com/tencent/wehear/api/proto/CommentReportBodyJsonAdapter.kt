/*
 * Maps CommentReportBody to and from a JSON object with commentId and reason keys. Both are
 * constructor parameters without defaults, so fromJson gathers them into nullable locals. It
 * builds the object only after the whole JSON object has been read.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class CommentReportBodyJsonAdapter(moshi: Moshi) : JsonAdapter<CommentReportBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("commentId", "reason")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "commentId")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "reason")

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CommentReportBody").append(')') }

  public override fun fromJson(reader: JsonReader): CommentReportBody {
    var commentId: String? = null
    var reason: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null is accepted here and then treated as a missing value by the check below.
        0 -> commentId = stringAdapter.nullSafe().fromJson(reader)
        1 -> reason = listOfStringAdapter.nullSafe().fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Util.missingProperty builds a JsonDataException naming the property and the reader's path,
    // and it is thrown when a key is absent or null. Example: {"commentId":"c1"} fails on reason,
    // while {"commentId":"c1","reason":[]} succeeds with an empty list.
    return CommentReportBody(
        commentId = commentId ?: throw Util.missingProperty("commentId", "commentId", reader),
        reason = reason ?: throw Util.missingProperty("reason", "reason", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: CommentReportBody?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("commentId")
    stringAdapter.toJson(writer, value.commentId)
    writer.name("reason")
    listOfStringAdapter.toJson(writer, value.reason)
    writer.endObject()
  }
}
