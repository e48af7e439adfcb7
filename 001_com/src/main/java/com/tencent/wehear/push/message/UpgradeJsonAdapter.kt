/*
 * Reads and writes Upgrade as JSON with Moshi. fromJson records which of detail, title, vid and x
 * appeared and assigns only those onto a fresh Upgrade, so absent keys keep their defaults. toJson
 * always writes all four keys in that order.
 */
package com.tencent.wehear.push.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class UpgradeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Upgrade>() {
  /**
   * The branch numbers below are positions in this list: detail 0, title 1, vid 2, x 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("detail", "title", "vid", "x")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "detail")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "vid")

  override fun toString(): String = "GeneratedJsonAdapter(Upgrade)"

  /**
   * An explicit null for detail or title counts as present and is assigned, while a null for vid
   * or x throws.
   */
  override fun fromJson(reader: JsonReader): Upgrade {
    var detail: String? = null
    var detail_set = false
    var title: String? = null
    var title_set = false
    var vid: Long? = null
    var vid_set = false
    var x: Long? = null
    var x_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          detail = nullableStringAdapter.fromJson(reader)
          detail_set = true
        }
        1 -> {
          title = nullableStringAdapter.fromJson(reader)
          title_set = true
        }
        2 -> {
          val non_null = longAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("vid", "vid", reader)
          vid = non_null
          vid_set = true
        }
        3 -> {
          val non_null = longAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("x", "x", reader)
          x = non_null
          x_set = true
        }
        -1 -> {
          // A key that is not in options is skipped together with its value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With {"vid":5} the result has vid 5, x 0 and null detail and title.
    val result = Upgrade()
    if (detail_set) {
      result.detail = detail
    }
    if (title_set) {
      result.title = title
    }
    if (vid_set) {
      result.vid = vid!!
    }
    if (x_set) {
      result.x = x!!
    }
    return result
  }

  /**
   * A null Upgrade throws, so a caller that needs to write null must wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Upgrade?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("detail")
    nullableStringAdapter.toJson(writer, value_.detail)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("vid")
    longAdapter.toJson(writer, value_.vid)
    writer.name("x")
    longAdapter.toJson(writer, value_.x)
    writer.endObject()
  }
}
