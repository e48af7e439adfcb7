/*
 * Converts UnbindRomPushToken to and from a JSON object with three string keys, all handled by one
 * shared String adapter. fromJson reads names through the options table and fills one nullable
 * local per key. It skips any unrecognized key together with its value, and constructs the object
 * after endObject. toJson writes disDeviceToken, bundleId and deviceId in that fixed order.
 */
package com.tencent.wehear.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ADAPTER: UnbindRomPushToken
 */
public class UnbindRomPushTokenJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UnbindRomPushToken>() {
  /**
   * The position of each name gives the index that selectName returns: disDeviceToken is 0,
   * bundleId is 1, deviceId is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("disDeviceToken", "bundleId", "deviceId")

  /**
   * One adapter serves all three fields because each one is a non-null String.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "disDeviceToken")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("UnbindRomPushToken").append(')')
  }

  public override fun fromJson(reader: JsonReader): UnbindRomPushToken {
    var disDeviceToken: String? = null
    var bundleId: String? = null
    var deviceId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // disDeviceToken (0)
        0 -> disDeviceToken = stringAdapter.fromJson(reader) ?: throw
            // A JSON null value for any of the three keys is rejected with unexpectedNull.
            Util.unexpectedNull("disDeviceToken", "disDeviceToken", reader)
        // bundleId (1)
        1 -> bundleId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bundleId",
            "bundleId", reader)
        // deviceId (2)
        2 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
            "deviceId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // When selectName returns -1 the name is not consumed, so skipName must run before
          // skipValue.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"bundleId":"b","deviceId":"d"} fails here with missingProperty for
    // disDeviceToken.
    return UnbindRomPushToken(
      disDeviceToken = disDeviceToken ?: throw
          Util.missingProperty("disDeviceToken", "disDeviceToken", reader),
      bundleId = bundleId ?: throw Util.missingProperty("bundleId", "bundleId", reader),
      deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UnbindRomPushToken?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("disDeviceToken")
    stringAdapter.toJson(writer,value_.disDeviceToken)
    writer.name("bundleId")
    stringAdapter.toJson(writer,value_.bundleId)
    writer.name("deviceId")
    stringAdapter.toJson(writer,value_.deviceId)
    writer.endObject()
  }
}
