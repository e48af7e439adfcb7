/*
 * Converts UnbindGapTokenBody to and from a JSON object with the keys disHubToken and deviceId,
 * using Moshi's Long and String adapters. Reading matches each name against a prebuilt options
 * table and stores the value in a nullable local. It skips unknown keys and builds the object only
 * after the closing brace. Writing always emits both keys in the same fixed order.
 */
package com.tencent.wehear.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ADAPTER: UnbindGapTokenBody
 */
public class UnbindGapTokenBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UnbindGapTokenBody>() {
  /**
   * The position of each name in this list is the index that selectName returns, so the when
   * branches 0 and 1 depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("disHubToken", "deviceId")

  private val disHubTokenAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "disHubToken")

  private val deviceIdAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "deviceId")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("UnbindGapTokenBody").append(')')
  }

  public override fun fromJson(reader: JsonReader): UnbindGapTokenBody {
    var disHubToken: Long? = null
    var deviceId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // disHubToken (0)
        0 -> disHubToken = disHubTokenAdapter.fromJson(reader) ?: throw
            // An explicit JSON null for either key throws here rather than being stored.
            Util.unexpectedNull("disHubToken", "disHubToken", reader)
        // deviceId (1)
        1 -> deviceId = deviceIdAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("deviceId", "deviceId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared throws missingProperty. If a key appears twice, the last value
    // read wins.
    return UnbindGapTokenBody(
      disHubToken = disHubToken ?: throw Util.missingProperty("disHubToken", "disHubToken", reader)
        ,
      deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UnbindGapTokenBody?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("disHubToken")
    disHubTokenAdapter.toJson(writer,value_.disHubToken)
    writer.name("deviceId")
    deviceIdAdapter.toJson(writer,value_.deviceId)
    writer.endObject()
  }
}
