/*
 * Converts PatchUrlResult to and from JSON with Moshi. It delegates the nested Result object to
 * the PatchUrl adapter obtained from moshi and shares one Boolean adapter for both flags. fromJson
 * gathers values in locals and applies only those present to a new PatchUrlResult, so absent keys
 * stay false or null. toJson always writes all three keys in the same order.
 */
package com.tencent.wehear.module.deploy

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for [PatchUrlResult].
 */
class PatchUrlResultJsonAdapter constructor(
  moshi: Moshi
) : JsonAdapter<PatchUrlResult>() {
  /**
   * Indexes 0, 1 and 2 map to Result, Revert and Succ in the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Result", "Revert", "Succ")

  private val patchUrlAdapter: JsonAdapter<PatchUrl?> = moshi.adapter(PatchUrl::class.java,
      emptySet(), "Result")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "Revert")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("PatchUrlResult").append(')') }

  override fun fromJson(reader: JsonReader): PatchUrlResult {
    var result: PatchUrl? = null
    var revert: Boolean? = null
    var succ: Boolean? = null
    var result_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            result = this.patchUrlAdapter.fromJson(reader)
            result_set = true
        }
        // A JSON null for either flag throws. For example, {"Succ":null} fails, while {} yields
        // revert and succ both false.
        1 -> revert = this.booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("Revert", "Revert", reader)
        2 -> succ = this.booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("Succ", "Succ", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped along with their values, so extra fields do not stop parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result_ = PatchUrlResult()
    if (result_set) {
      result_.result = result
    }
    if (revert != null) {
      result_.revert = revert
    }
    if (succ != null) {
      result_.succ = succ
    }
    return result_
  }

  override fun toJson(writer: JsonWriter, value: PatchUrlResult?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Result")
    patchUrlAdapter.toJson(writer, value.result)
    writer.name("Revert")
    booleanAdapter.toJson(writer, value.revert)
    writer.name("Succ")
    booleanAdapter.toJson(writer, value.succ)
    writer.endObject()
  }
}
