/*
 * Reads and writes SubscribeUpdateItemNet as a JSON object with five keys. The class has only a
 * constructor with non-null parameters. fromJson therefore collects values into nullable locals
 * and calls that constructor once the object is closed. Any key that is absent or explicitly null
 * makes it throw. toJson writes every key in declaration order.
 */
package com.tencent.wehear.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubscribeUpdateItemNetJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubscribeUpdateItemNet>() {
  /**
   * This order must match the when indices in fromJson: itemId is 0 and hint is 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("itemId", "type", "flag",
      "progress", "hint")

  /**
   * One String adapter serves itemId, flag and hint, and one Int adapter serves type and progress.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "itemId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "type")

  override fun fromJson(reader: JsonReader): SubscribeUpdateItemNet {
    var itemId: String? = null
    var type: Int? = null
    var flag: String? = null
    var progress: Int? = null
    var hint: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys are skipped, and a repeated key keeps its last value.
      when (reader.selectName(this.options)) {
        0 -> itemId = this.stringAdapter.nullSafe().fromJson(reader)
        1 -> type = this.intAdapter.nullSafe().fromJson(reader)
        2 -> flag = this.stringAdapter.nullSafe().fromJson(reader)
        3 -> progress = this.intAdapter.nullSafe().fromJson(reader)
        4 -> hint = this.stringAdapter.nullSafe().fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SubscribeUpdateItemNet(
        itemId = itemId ?: throw Util.missingProperty("itemId", "itemId", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        flag = flag ?: throw Util.missingProperty("flag", "flag", reader),
        progress = progress ?: throw Util.missingProperty("progress", "progress", reader),
        hint = hint ?: throw Util.missingProperty("hint", "hint", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SubscribeUpdateItemNet?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("itemId")
    this.stringAdapter.toJson(writer, value_.itemId)
    writer.name("type")
    this.intAdapter.toJson(writer, value_.type)
    writer.name("flag")
    this.stringAdapter.toJson(writer, value_.flag)
    writer.name("progress")
    this.intAdapter.toJson(writer, value_.progress)
    writer.name("hint")
    this.stringAdapter.toJson(writer, value_.hint)
    writer.endObject()
  }

  override fun toString(): String {
    // 44 is the exact length of the returned string: 21 + 22 + 1.
    val sb = StringBuilder(44)
    sb.append("GeneratedJsonAdapter(").append("SubscribeUpdateItemNet").append(')')
    return sb.toString()
  }
}
