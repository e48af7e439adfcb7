/*
 * Reads and writes Aps as JSON with Moshi, using one child adapter per value type. fromJson
 * matches each key against a fixed option list and records which keys appeared. It then copies
 * only those keys onto a fresh Aps, so missing keys keep the class defaults. toJson writes all
 * seven keys in a fixed order, including the inherited vid and x.
 */
package com.tencent.wehear.push.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ApsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Aps>() {
  /**
   * selectName returns the position in this list, which the branches below rely on: alert is 0 and
   * x is 6, so reordering the list means renumbering the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("alert", "badge",
      "content-available", "sound", "title", "vid", "x")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "alert")

  /**
   * Shared by badge and content-available, the two Int keys.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "badge")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sound")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "vid")

  override fun toString(): String = "GeneratedJsonAdapter(Aps)"

  /**
   * Each _set flag tells "key absent" apart from "key present". For alert and title an explicit
   * JSON null still counts as present and replaces the default with null.
   */
  override fun fromJson(reader: JsonReader): Aps {
    var alert: String? = null
    var alert_set = false
    var badge: Int? = null
    var badge_set = false
    var contentAvailable: Int? = null
    var contentAvailable_set = false
    var sound: String? = null
    var sound_set = false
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
          alert = nullableStringAdapter.fromJson(reader)
          alert_set = true
        }
        1 -> {
          // badge, content-available, sound, vid and x reject JSON null through
          // Util.unexpectedNull instead of falling back to the default.
          val non_null = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("badge", "badge", reader)
          badge = non_null
          badge_set = true
        }
        2 -> {
          val non_null = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("contentAvailable", "content-available", reader)
          contentAvailable = non_null
          contentAvailable_set = true
        }
        3 -> {
          val non_null = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("sound", "sound", reader)
          sound = non_null
          sound_set = true
        }
        4 -> {
          title = nullableStringAdapter.fromJson(reader)
          title_set = true
        }
        5 -> {
          val non_null = longAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("vid", "vid", reader)
          vid = non_null
          vid_set = true
        }
        6 -> {
          val non_null = longAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("x", "x", reader)
          x = non_null
          x_set = true
        }
        -1 -> {
          // A key that is not in options is skipped together with its value, so the loop resumes
          // at the next name.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The no-arg constructor supplies the defaults; e.g. {"badge":3} yields badge 3, sound
    // "default", contentAvailable 1 and alert null.
    val result = Aps()
    if (alert_set) {
      result.alert = alert
    }
    if (badge_set) {
      // The !! cannot throw, because badge_set is set only after a non-null value was stored.
      result.badge = badge!!
    }
    if (contentAvailable_set) {
      result.contentAvailable = contentAvailable!!
    }
    if (sound_set) {
      result.sound = sound!!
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
   * A null Aps is rejected, so a caller that needs to write null must wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Aps?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("alert")
    nullableStringAdapter.toJson(writer, value_.alert)
    writer.name("badge")
    intAdapter.toJson(writer, value_.badge)
    writer.name("content-available")
    intAdapter.toJson(writer, value_.contentAvailable)
    writer.name("sound")
    stringAdapter.toJson(writer, value_.sound)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("vid")
    longAdapter.toJson(writer, value_.vid)
    writer.name("x")
    longAdapter.toJson(writer, value_.x)
    writer.endObject()
  }
}
