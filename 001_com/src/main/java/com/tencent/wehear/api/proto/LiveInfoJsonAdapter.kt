/*
 * Converts LiveInfo to and from JSON objects for Moshi. fromJson reads known keys into nullable
 * locals with presence flags, skips unknown keys, then copies only present non-null values onto a
 * new LiveInfo. toJson writes all four properties unconditionally.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LiveInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LiveInfo>() {
  /**
   * Names are in alphabetical order, and selectName's index 0 to 3 drives the when branches below,
   * so the two must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("onlineUserCount",
      "state", "title", "totalListenCnt")

  /**
   * One int adapter is shared by onlineUserCount, state and totalListenCnt.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "onlineUserCount")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * 30 is 21 for "GeneratedJsonAdapter(" plus 8 for "LiveInfo" plus 1 for ")".
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("LiveInfo").append(')') }

  override fun fromJson(reader: JsonReader): LiveInfo {
    var onlineUserCount_: Int? = null
    var state_: Int? = null
    var title_: String? = null
    var totalListenCnt_: Int? = null
    var onlineUserCount_Set: Boolean = false
    var state_Set: Boolean = false
    var title_Set: Boolean = false
    var totalListenCnt_Set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          onlineUserCount_ = intAdapter.nullSafe().fromJson(reader)
          onlineUserCount_Set = true
        }
        1 -> {
          state_ = intAdapter.nullSafe().fromJson(reader)
          state_Set = true
        }
        2 -> {
          title_ = stringAdapter.nullSafe().fromJson(reader)
          title_Set = true
        }
        3 -> {
          totalListenCnt_ = intAdapter.nullSafe().fromJson(reader)
          totalListenCnt_Set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LiveInfo().apply {
      // A key that is absent or JSON null leaves the default; for example,
      // {"state":null,"title":"x"} gives state 0, title "x" and both counts 0.
      if (onlineUserCount_Set && onlineUserCount_ != null) {
          this.onlineUserCount = onlineUserCount_!!
      }
      if (state_Set && state_ != null) {
          this.state = state_!!
      }
      if (title_Set && title_ != null) {
          this.title = title_!!
      }
      if (totalListenCnt_Set && totalListenCnt_ != null) {
          this.totalListenCnt = totalListenCnt_!!
      }
    }
  }

  /**
   * A null value throws rather than writing JSON null; callers wanting null output must wrap the
   * adapter in nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: LiveInfo?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("onlineUserCount")
    intAdapter.toJson(writer, value_.onlineUserCount)
    writer.name("state")
    intAdapter.toJson(writer, value_.state)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("totalListenCnt")
    intAdapter.toJson(writer, value_.totalListenCnt)
    writer.endObject()
  }
}
