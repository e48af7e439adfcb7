/*
 * Converts TrackExtraPOJO to and from a JSON object using Moshi. The per-type adapters are built
 * once in the constructor and shared by both directions. fromJson reads each known key into a
 * nullable local, matched by its index in options, and skips unknown keys. It then builds the
 * object and throws if a required key is absent or null. toJson always writes all eight keys in
 * one fixed order.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TrackExtraPOJOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TrackExtraPOJO>() {
  /**
   * The order of these names matters: selectName returns an index into this list, and the when
   * branches in fromJson match on it (for example, "listenCount" gives 3).
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "intro", "rankIdx",
      "listenCount", "tagList", "introFromAi", "recContext", "authorVids")

  /**
   * This one adapter reads and writes both id and listenCount; the "id" argument only labels it.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val introAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "intro")

  /**
   * This one adapter serves both rankIdx and introFromAi.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "rankIdx")

  private val tagListAdapter: JsonAdapter<List<TagItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TagItem::class.java), emptySet(),
      "tagList")

  private val recContextAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "recContext")

  private val authorVidsAdapter: JsonAdapter<List<Long>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "authorVids")

  override fun fromJson(reader: JsonReader): TrackExtraPOJO {
    // Every local starts as null, so after the loop an absent key can be told apart from a key
    // that was read.
    var id: Long? = null
    var intro: String? = null
    var rankIdx: Int? = null
    var listenCount: Long? = null
    var tagList: List<TagItem>? = null
    var introFromAi: Int? = null
    var recContext: String? = null
    var authorVids: List<Long>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // nullSafe turns a JSON null into null instead of failing, so an explicit null on a
        // required key is reported as missing below.
        0 -> id = longAdapter.nullSafe().fromJson(reader)
        1 -> intro = introAdapter.nullSafe().fromJson(reader)
        2 -> rankIdx = intAdapter.nullSafe().fromJson(reader)
        3 -> listenCount = longAdapter.nullSafe().fromJson(reader)
        4 -> tagList = tagListAdapter.nullSafe().fromJson(reader)
        5 -> introFromAi = intAdapter.nullSafe().fromJson(reader)
        6 -> recContext = recContextAdapter.nullSafe().fromJson(reader)
        7 -> authorVids = authorVidsAdapter.nullSafe().fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // intro, tagList and authorVids may stay null, and the other five throw. Arguments are checked
    // in source order, so {"id":1} fails on rankIdx first.
    return TrackExtraPOJO(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        intro = intro,
        rankIdx = rankIdx ?: throw Util.missingProperty("rankIdx", "rankIdx", reader),
        listenCount = listenCount ?: throw Util.missingProperty("listenCount", "listenCount",
            reader),
        tagList = tagList,
        introFromAi = introFromAi ?: throw Util.missingProperty("introFromAi", "introFromAi",
            reader),
        recContext = recContext ?: throw Util.missingProperty("recContext", "recContext", reader),
        authorVids = authorVids
    )
  }

  override fun toJson(writer: JsonWriter, value_: TrackExtraPOJO?) {
    // A null value is rejected here, so callers that must write null wrap this adapter with
    // nullSafe.
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("intro")
    introAdapter.toJson(writer, value_.intro)
    writer.name("rankIdx")
    intAdapter.toJson(writer, value_.rankIdx)
    writer.name("listenCount")
    longAdapter.toJson(writer, value_.listenCount)
    writer.name("tagList")
    tagListAdapter.toJson(writer, value_.tagList)
    writer.name("introFromAi")
    intAdapter.toJson(writer, value_.introFromAi)
    writer.name("recContext")
    recContextAdapter.toJson(writer, value_.recContext)
    writer.name("authorVids")
    authorVidsAdapter.toJson(writer, value_.authorVids)
    writer.endObject()
  }

  /**
   * This yields "GeneratedJsonAdapter(TrackExtraPOJO)"; 36 is only the builder's starting
   * capacity.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("TrackExtraPOJO").append(')')
  }
}
