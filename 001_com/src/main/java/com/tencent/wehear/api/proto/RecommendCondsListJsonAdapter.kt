/*
 * Reads and writes RecommendCondsList as a JSON object with one recommendConds array, decoding
 * each element through the Moshi adapter for RecommendConds. Reading starts from a new
 * RecommendCondsList and replaces its empty list only when the key carries a non-null array.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.tencent.wehear.core.storage.entity.RecommendConds

public class RecommendCondsListJsonAdapter(moshi: Moshi) : JsonAdapter<RecommendCondsList>() {
  private val options: JsonReader.Options = JsonReader.Options.of("recommendConds")

  /**
   * Resolved once, at construction, from the Moshi instance given to this adapter.
   */
  private val listOfRecommendCondsAdapter: JsonAdapter<List<RecommendConds>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RecommendConds::class.java),
      emptySet(), "recommendConds")

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("RecommendCondsList").append(')') }

  public override fun fromJson(reader: JsonReader): RecommendCondsList {
    var recommendConds: List<RecommendConds>? = null
    var recommendConds_isSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          recommendConds = listOfRecommendCondsAdapter.nullSafe().fromJson(reader)
          recommendConds_isSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Other keys are skipped together with their full value, so extra fields do not break
          // parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = RecommendCondsList()
    if (recommendConds_isSet) {
      // Example: {"recommendConds":null} and {} both leave the empty list, and toJson then writes
      // "recommendConds":[].
      result.recommendConds = recommendConds ?: result.recommendConds
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value: RecommendCondsList?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("recommendConds")
    listOfRecommendCondsAdapter.toJson(writer, value.recommendConds)
    writer.endObject()
  }
}
