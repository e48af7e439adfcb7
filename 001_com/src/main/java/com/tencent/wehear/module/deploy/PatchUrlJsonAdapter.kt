/*
 * Reads and writes PatchUrl JSON by hand with Moshi, using a name-index table, a nullable String
 * adapter and an Int adapter. Parsing collects values into locals, then copies into a fresh
 * PatchUrl only those that appeared, so missing keys keep the class defaults.
 */
package com.tencent.wehear.module.deploy

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for [PatchUrl].
 */
class PatchUrlJsonAdapter constructor(
  moshi: Moshi
) : JsonAdapter<PatchUrl>() {
  /**
   * Index order here matches the when in fromJson: 0 is PatchURL, 1 is PatchVersion, and -1 is any
   * other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("PatchURL", "PatchVersion")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "PatchURL")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "PatchVersion")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("PatchUrl").append(')') }

  override fun fromJson(reader: JsonReader): PatchUrl {
    var patchUrl: String? = null
    var patchVersion: Int? = null
    // Distinguishes an explicit JSON null from an absent key, although both leave patchUrl null.
    var patchUrl_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            patchUrl = this.stringAdapter.fromJson(reader)
            patchUrl_set = true
        }
        // An explicit null for PatchVersion throws a JsonDataException naming the path. An absent
        // key keeps 0.
        1 -> patchVersion = this.intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("PatchVersion", "PatchVersion", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = PatchUrl()
    if (patchUrl_set) {
      result.patchUrl = patchUrl
    }
    if (patchVersion != null) {
      result.patchVersion = patchVersion
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value: PatchUrl?) {
    // Null values are rejected here, so callers that need null output must wrap the adapter with
    // nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("PatchURL")
    stringAdapter.toJson(writer, value.patchUrl)
    writer.name("PatchVersion")
    intAdapter.toJson(writer, value.patchVersion)
    writer.endObject()
  }
}
