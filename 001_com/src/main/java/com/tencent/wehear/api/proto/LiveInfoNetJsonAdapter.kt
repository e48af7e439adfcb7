/*
 * Converts LiveInfoNet to and from JSON objects for Moshi. The nested liveInfo object is handed to
 * the LiveInfo adapter that Moshi supplies, and unknown keys are skipped.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LiveInfoNetJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LiveInfoNet>() {
  private val options: JsonReader.Options = JsonReader.Options.of("liveInfo")

  /**
   * Moshi resolves the adapter for LiveInfo; its nullSafe wrapper in fromJson maps a JSON null to
   * null.
   */
  private val nullableLiveInfoAdapter: JsonAdapter<LiveInfo?> = moshi.adapter(LiveInfo::class.java,
      emptySet(), "liveInfo")

  /**
   * 33 is 21 for "GeneratedJsonAdapter(" plus 11 for the class name plus 1 for ")".
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("LiveInfoNet").append(')') }

  override fun fromJson(reader: JsonReader): LiveInfoNet {
    var liveInfo_: LiveInfo? = null
    var liveInfo_Set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          liveInfo_ = nullableLiveInfoAdapter.nullSafe().fromJson(reader)
          liveInfo_Set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LiveInfoNet().apply {
      // An absent key and an explicit null both end with liveInfo null.
      if (liveInfo_Set) {
          this.liveInfo = liveInfo_
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: LiveInfoNet?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("liveInfo")
    nullableLiveInfoAdapter.toJson(writer, value_.liveInfo)
    writer.endObject()
  }
}
