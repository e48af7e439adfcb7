/*
 * Reads and writes CommentListNet as a JSON object through Moshi. The constructor resolves one
 * nested adapter per value type, and the two Boolean fields share one adapter, as do the two Long
 * fields. fromJson stores each known key in a local value plus a set flag. It then copies only
 * non-null values onto a new CommentListNet, so every other property keeps its declared default.
 * toJson always writes all seven keys.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.serialization.json.JsonObject

public class CommentListNetJsonAdapter(moshi: Moshi) : JsonAdapter<CommentListNet>() {
  /**
   * selectName returns a key's position in this list, and the when branches in fromJson depend on
   * those positions: 0 is clearAll and 6 is users. Inserting a name here shifts every branch after
   * it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("clearAll", "comments",
      "delComments", "isLiked", "synckey", "totalLikes", "users")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "clearAll")

  /**
   * The element type is passed as a parameterized List type, so Moshi picks an adapter that
   * decodes each element as CommentInfoNet.
   */
  private val listOfCommentInfoNetAdapter: JsonAdapter<List<CommentInfoNet>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CommentInfoNet::class.java),
      emptySet(), "comments")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "delComments")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "synckey")

  /**
   * The users elements are kotlinx JsonObject values, so the Moshi instance passed in must supply
   * an adapter for that type. It is looked up once, here, when this adapter is built.
   */
  private val listOfJsonObjectAdapter: JsonAdapter<List<JsonObject>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, JsonObject::class.java),
      emptySet(), "users")

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CommentListNet").append(')') }

  public override fun fromJson(reader: JsonReader): CommentListNet {
    var clearAll: Boolean? = null
    var clearAll_isSet = false
    var comments: List<CommentInfoNet>? = null
    var comments_isSet = false
    var delComments: List<String>? = null
    var delComments_isSet = false
    var isLiked: Boolean? = null
    var isLiked_isSet = false
    var synckey: Long? = null
    var synckey_isSet = false
    var totalLikes: Long? = null
    var totalLikes_isSet = false
    var users: List<JsonObject>? = null
    var users_isSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // nullSafe turns a JSON null into a Kotlin null instead of failing, and the flag is set
          // in either case.
          clearAll = booleanAdapter.nullSafe().fromJson(reader)
          clearAll_isSet = true
        }
        1 -> {
          comments = listOfCommentInfoNetAdapter.nullSafe().fromJson(reader)
          comments_isSet = true
        }
        2 -> {
          delComments = listOfStringAdapter.nullSafe().fromJson(reader)
          delComments_isSet = true
        }
        3 -> {
          isLiked = booleanAdapter.nullSafe().fromJson(reader)
          isLiked_isSet = true
        }
        4 -> {
          synckey = longAdapter.nullSafe().fromJson(reader)
          synckey_isSet = true
        }
        5 -> {
          totalLikes = longAdapter.nullSafe().fromJson(reader)
          totalLikes_isSet = true
        }
        6 -> {
          users = listOfJsonObjectAdapter.nullSafe().fromJson(reader)
          users_isSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Keys outside the options list are dropped together with their whole value, nested
          // objects included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A repeated key overwrites the earlier local, so the last occurrence wins. Example:
    // {"synckey":12,"totalLikes":null,"extra":1} yields synckey 12, leaves totalLikes at -1 and
    // keeps every list empty.
    val result = CommentListNet()
    if (clearAll_isSet) {
      result.clearAll = clearAll ?: result.clearAll
    }
    if (comments_isSet) {
      result.comments = comments ?: result.comments
    }
    if (delComments_isSet) {
      result.delComments = delComments ?: result.delComments
    }
    if (isLiked_isSet) {
      result.isLiked = isLiked ?: result.isLiked
    }
    if (synckey_isSet) {
      result.synckey = synckey ?: result.synckey
    }
    if (totalLikes_isSet) {
      result.totalLikes = totalLikes ?: result.totalLikes
    }
    if (users_isSet) {
      result.users = users ?: result.users
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value: CommentListNet?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written in a fixed order, defaults included, so an empty list serializes
    // as [] and a totalLikes of -1 as -1.
    writer.beginObject()
    writer.name("clearAll")
    booleanAdapter.toJson(writer, value.clearAll)
    writer.name("comments")
    listOfCommentInfoNetAdapter.toJson(writer, value.comments)
    writer.name("delComments")
    listOfStringAdapter.toJson(writer, value.delComments)
    writer.name("isLiked")
    booleanAdapter.toJson(writer, value.isLiked)
    writer.name("synckey")
    longAdapter.toJson(writer, value.synckey)
    writer.name("totalLikes")
    longAdapter.toJson(writer, value.totalLikes)
    writer.name("users")
    listOfJsonObjectAdapter.toJson(writer, value.users)
    writer.endObject()
  }
}
