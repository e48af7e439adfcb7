/*
 * Reads and writes CommentInfoNet as a JSON object with twelve keys, using one shared adapter per
 * value type: longAdapter for the five Long fields, stringAdapter for the four String fields and
 * intAdapter for the three Int fields. fromJson keeps a value and a seen flag for each key. After
 * the object is closed, it applies them onto a new CommentInfoNet, so missing keys keep the class
 * defaults. toJson writes every key in one fixed order.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CommentInfoNetJsonAdapter(moshi: Moshi) : JsonAdapter<CommentInfoNet>() {
  /**
   * Positions in this list are the indexes matched in fromJson, from 0 for clientAddTime through
   * 11 for vid, so inserting a name shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("clientAddTime", "commentId",
      "content", "isLike", "likeCount", "ms_begin", "pos_begin", "progress", "refCommentId",
      "refTrackId", "type", "vid")

  /**
   * The same instance serves every Long key, not only clientAddTime.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "clientAddTime")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "commentId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "isLike")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CommentInfoNet").append(')') }

  override fun fromJson(reader: JsonReader): CommentInfoNet {
    reader.beginObject()
    // Nullable holders let a JSON null be told apart from a real value, and the _set flags below
    // record whether the key appeared at all.
    var clientAddTime: Long? = null
    var commentId: String? = null
    var content: String? = null
    var isLike: Int? = null
    var likeCount: Long? = null
    var ms_begin: Long? = null
    var pos_begin: Long? = null
    var progress: Int? = null
    var refCommentId: String? = null
    var refTrackId: String? = null
    var type: Int? = null
    var vid: Long? = null
    var clientAddTime_set = false
    var commentId_set = false
    var content_set = false
    var isLike_set = false
    var likeCount_set = false
    var ms_begin_set = false
    var pos_begin_set = false
    var progress_set = false
    var refCommentId_set = false
    var refTrackId_set = false
    var type_set = false
    var vid_set = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // nullSafe turns a JSON null into a null holder instead of failing on the primitive
        // adapter, and the flag is still set.
        0 -> { clientAddTime = longAdapter.nullSafe().fromJson(reader)
            clientAddTime_set = true }
        1 -> { commentId = stringAdapter.nullSafe().fromJson(reader)
            commentId_set = true }
        2 -> { content = stringAdapter.nullSafe().fromJson(reader)
            content_set = true }
        3 -> { isLike = intAdapter.nullSafe().fromJson(reader)
            isLike_set = true }
        4 -> { likeCount = longAdapter.nullSafe().fromJson(reader)
            likeCount_set = true }
        5 -> { ms_begin = longAdapter.nullSafe().fromJson(reader)
            ms_begin_set = true }
        6 -> { pos_begin = longAdapter.nullSafe().fromJson(reader)
            pos_begin_set = true }
        7 -> { progress = intAdapter.nullSafe().fromJson(reader)
            progress_set = true }
        8 -> { refCommentId = stringAdapter.nullSafe().fromJson(reader)
            refCommentId_set = true }
        9 -> { refTrackId = stringAdapter.nullSafe().fromJson(reader)
            refTrackId_set = true }
        10 -> { type = intAdapter.nullSafe().fromJson(reader)
            type_set = true }
        11 -> { vid = longAdapter.nullSafe().fromJson(reader)
            vid_set = true }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Worked case: {"type":null,"likeCount":5} leaves type at its default of 1 and sets likeCount
    // to 5, while every other field keeps its default.
    return CommentInfoNet().apply {
      if (clientAddTime_set) {
        // Each branch falls back to the current value on null, since these properties are
        // non-nullable.
        this.clientAddTime = clientAddTime ?: this.clientAddTime
      }
      if (commentId_set) {
        this.commentId = commentId ?: this.commentId
      }
      if (content_set) {
        this.content = content ?: this.content
      }
      if (isLike_set) {
        this.isLike = isLike ?: this.isLike
      }
      if (likeCount_set) {
        this.likeCount = likeCount ?: this.likeCount
      }
      if (ms_begin_set) {
        this.ms_begin = ms_begin ?: this.ms_begin
      }
      if (pos_begin_set) {
        this.pos_begin = pos_begin ?: this.pos_begin
      }
      if (progress_set) {
        this.progress = progress ?: this.progress
      }
      if (refCommentId_set) {
        this.refCommentId = refCommentId ?: this.refCommentId
      }
      if (refTrackId_set) {
        this.refTrackId = refTrackId ?: this.refTrackId
      }
      if (type_set) {
        this.type = type ?: this.type
      }
      if (vid_set) {
        this.vid = vid ?: this.vid
      }
    }
  }

  /**
   * Throws instead of writing null, so callers that may pass null must wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: CommentInfoNet?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written, default values included, in the same order as options.
    writer.name("clientAddTime")
    longAdapter.toJson(writer, value_.clientAddTime)
    writer.name("commentId")
    stringAdapter.toJson(writer, value_.commentId)
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.name("isLike")
    intAdapter.toJson(writer, value_.isLike)
    writer.name("likeCount")
    longAdapter.toJson(writer, value_.likeCount)
    writer.name("ms_begin")
    longAdapter.toJson(writer, value_.ms_begin)
    writer.name("pos_begin")
    longAdapter.toJson(writer, value_.pos_begin)
    writer.name("progress")
    intAdapter.toJson(writer, value_.progress)
    writer.name("refCommentId")
    stringAdapter.toJson(writer, value_.refCommentId)
    writer.name("refTrackId")
    stringAdapter.toJson(writer, value_.refTrackId)
    writer.name("type")
    // type is written as its raw Int, the same value fromCommentInfo took from CommentType.
    intAdapter.toJson(writer, value_.type)
    writer.name("vid")
    longAdapter.toJson(writer, value_.vid)
    writer.endObject()
  }
}
