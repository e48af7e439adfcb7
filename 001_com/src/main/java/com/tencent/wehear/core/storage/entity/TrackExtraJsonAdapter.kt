/*
 * Converts TrackExtra to and from a JSON object with Moshi, using one delegate adapter per value
 * type. fromJson reads each key into a local value plus a was-present flag. It then builds a fresh
 * TrackExtra and copies across only the present keys through its setters, so the entity's assigned
 * bits mirror which keys the JSON carried. toJson ignores those bits and writes all fifteen
 * properties, including cosModels, in alphabetical key order. All Long properties share
 * longAdapter, and all Int properties share intAdapter.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class TrackExtraJsonAdapter(moshi: Moshi) : JsonAdapter<TrackExtra>() {
  /**
   * The names are in alphabetical order, and selectName returns a name's position in this list.
   * The when branches in fromJson depend on this exact order, so inserting a name shifts every
   * later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("authorVids", "contentMsEnd",
      "contentMsStart", "cosModels", "id", "intro", "introFromAi", "isLike", "likeCount",
      "listenCount", "rankIdx", "recContext", "reviewCount", "shareCount", "tagList")

  /**
   * The element type is boxed Long because list elements are objects, unlike the primitive type
   * used for the scalar Long properties.
   */
  private val authorVidsAdapter: JsonAdapter<List<Long>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(), "authorVids")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "contentMsEnd")

  private val cosModelsAdapter: JsonAdapter<List<TTSCosModelNet>?> = moshi.adapter(Types.newParameterizedType(List::class.java, TTSCosModelNet::class.java), emptySet(), "cosModels")

  private val introAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "intro")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "introFromAi")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isLike")

  /**
   * Declared as non-null String to match recContext, while introAdapter is nullable to match
   * intro; both are built from the same String class.
   */
  private val recContextAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "recContext")

  private val tagListAdapter: JsonAdapter<List<TagItem>?> = moshi.adapter(Types.newParameterizedType(List::class.java, TagItem::class.java), emptySet(), "tagList")

  /**
   * A key that appears twice keeps its last value, because each branch overwrites its local.
   */
  public override fun fromJson(reader: JsonReader): TrackExtra {
    var authorVids: List<Long>? = null
    var authorVids_set: Boolean = false
    var contentMsEnd: Long? = null
    var contentMsEnd_set: Boolean = false
    var contentMsStart: Long? = null
    var contentMsStart_set: Boolean = false
    var cosModels: List<TTSCosModelNet>? = null
    var cosModels_set: Boolean = false
    var id: Long? = null
    var id_set: Boolean = false
    var intro: String? = null
    var intro_set: Boolean = false
    var introFromAi: Int? = null
    var introFromAi_set: Boolean = false
    var isLike: Boolean? = null
    var isLike_set: Boolean = false
    var likeCount: Long? = null
    var likeCount_set: Boolean = false
    var listenCount: Long? = null
    var listenCount_set: Boolean = false
    var rankIdx: Int? = null
    var rankIdx_set: Boolean = false
    var recContext: String? = null
    var recContext_set: Boolean = false
    var reviewCount: Long? = null
    var reviewCount_set: Boolean = false
    var shareCount: Long? = null
    var shareCount_set: Boolean = false
    var tagList: List<TagItem>? = null
    var tagList_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // nullSafe makes a JSON null read as null instead of reaching the delegate. For nullable
          // properties like this one, that null is later stored as it is.
          authorVids = authorVidsAdapter.nullSafe().fromJson(reader)
          authorVids_set = true
        }
        1 -> {
          // For primitive-backed properties, a JSON null gives a null local even though the flag
          // is set, and the copy step below then skips it.
          contentMsEnd = longAdapter.nullSafe().fromJson(reader)
          contentMsEnd_set = true
        }
        2 -> {
          contentMsStart = longAdapter.nullSafe().fromJson(reader)
          contentMsStart_set = true
        }
        3 -> {
          cosModels = cosModelsAdapter.nullSafe().fromJson(reader)
          cosModels_set = true
        }
        4 -> {
          id = longAdapter.nullSafe().fromJson(reader)
          id_set = true
        }
        5 -> {
          intro = introAdapter.nullSafe().fromJson(reader)
          intro_set = true
        }
        6 -> {
          introFromAi = intAdapter.nullSafe().fromJson(reader)
          introFromAi_set = true
        }
        7 -> {
          isLike = booleanAdapter.nullSafe().fromJson(reader)
          isLike_set = true
        }
        8 -> {
          likeCount = longAdapter.nullSafe().fromJson(reader)
          likeCount_set = true
        }
        9 -> {
          listenCount = longAdapter.nullSafe().fromJson(reader)
          listenCount_set = true
        }
        10 -> {
          rankIdx = intAdapter.nullSafe().fromJson(reader)
          rankIdx_set = true
        }
        11 -> {
          recContext = recContextAdapter.nullSafe().fromJson(reader)
          recContext_set = true
        }
        12 -> {
          reviewCount = longAdapter.nullSafe().fromJson(reader)
          reviewCount_set = true
        }
        13 -> {
          shareCount = longAdapter.nullSafe().fromJson(reader)
          shareCount_set = true
        }
        14 -> {
          tagList = tagListAdapter.nullSafe().fromJson(reader)
          tagList_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName is followed by skipValue so the reader moves past both halves of the unknown
          // entry and stays aligned with the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The entity is created with its defaults first. Every assignment below goes through a setter,
    // which sets that property's bit.
    val result_ = TrackExtra()
    if (authorVids_set) {
      result_.authorVids = authorVids
    }
    // Example: {"contentMsEnd":null} sets the flag but leaves the local null, so let is skipped,
    // contentMsEnd stays -1 and isAssigned("contentMsEnd") stays false. {"contentMsEnd":900}
    // stores 900 and marks it assigned.
    if (contentMsEnd_set) {
      contentMsEnd?.let { result_.contentMsEnd = it }
    }
    if (contentMsStart_set) {
      contentMsStart?.let { result_.contentMsStart = it }
    }
    if (cosModels_set) {
      // cosModels is stored like the other nullable lists, but its setter records no bit, so it
      // never shows as assigned.
      result_.cosModels = cosModels
    }
    if (id_set) {
      id?.let { result_.id = it }
    }
    if (intro_set) {
      // A JSON null for intro is stored and marks intro as assigned, unlike a null on a
      // primitive-backed key.
      result_.intro = intro
    }
    if (introFromAi_set) {
      introFromAi?.let { result_.introFromAi = it }
    }
    if (isLike_set) {
      isLike?.let { result_.isLike = it }
    }
    if (likeCount_set) {
      likeCount?.let { result_.likeCount = it }
    }
    if (listenCount_set) {
      listenCount?.let { result_.listenCount = it }
    }
    if (rankIdx_set) {
      rankIdx?.let { result_.rankIdx = it }
    }
    if (recContext_set) {
      // recContext is non-null in the entity, so a JSON null here keeps its default and leaves it
      // unassigned.
      recContext?.let { result_.recContext = it }
    }
    if (reviewCount_set) {
      reviewCount?.let { result_.reviewCount = it }
    }
    if (shareCount_set) {
      shareCount?.let { result_.shareCount = it }
    }
    if (tagList_set) {
      result_.tagList = tagList
    }
    return result_
  }

  /**
   * Writes every property whatever its bit. Encoding and then decoding therefore turns each
   * property that has a non-null value into an assigned one, even if it was never set.
   */
  public override fun toJson(writer: JsonWriter, value_: TrackExtra?) {
    // This adapter is not null-safe itself, so callers with a possibly null entity must wrap it
    // first.
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("authorVids")
    authorVidsAdapter.toJson(writer, value_.authorVids)
    writer.name("contentMsEnd")
    longAdapter.toJson(writer, value_.contentMsEnd)
    writer.name("contentMsStart")
    longAdapter.toJson(writer, value_.contentMsStart)
    writer.name("cosModels")
    cosModelsAdapter.toJson(writer, value_.cosModels)
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("intro")
    introAdapter.toJson(writer, value_.intro)
    writer.name("introFromAi")
    intAdapter.toJson(writer, value_.introFromAi)
    writer.name("isLike")
    booleanAdapter.toJson(writer, value_.isLike)
    writer.name("likeCount")
    longAdapter.toJson(writer, value_.likeCount)
    writer.name("listenCount")
    longAdapter.toJson(writer, value_.listenCount)
    writer.name("rankIdx")
    intAdapter.toJson(writer, value_.rankIdx)
    writer.name("recContext")
    recContextAdapter.toJson(writer, value_.recContext)
    writer.name("reviewCount")
    longAdapter.toJson(writer, value_.reviewCount)
    writer.name("shareCount")
    longAdapter.toJson(writer, value_.shareCount)
    writer.name("tagList")
    tagListAdapter.toJson(writer, value_.tagList)
    writer.endObject()
  }

  /**
   * Names the adapter after its target type, giving "GeneratedJsonAdapter(TrackExtra)".
   */
  public override fun toString(): String = StringBuilder(32).append("GeneratedJsonAdapter(").append("TrackExtra").append(')').toString()
}
