/*
 * Converts CosInfo to and from a JSON object with nine keys: seven strings and two longs,
 * expired_time and start_time. fromJson collects each known key into a nullable local and skips
 * unknown keys. After endObject it creates a CosInfo and copies in only the keys that were
 * present, leaving CosInfo's own defaults for the rest. toJson always writes all nine keys in the
 * order of options. Two shared child adapters serve every field of their type, so a change in
 * string or long handling affects all fields of that kind.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated adapter for CosInfo
 */
public class CosInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CosInfo>() {
  /**
   * selectName returns the position of a key in this list, and the when branches in fromJson rely
   * on it, from 0 for appuin through 8 for start_time. Inserting a name here means renumbering
   * those branches.
   */
  public val options: JsonReader.Options = JsonReader.Options.of("appuin", "bucket", "expired_time", "path", "region",
      "secret_id", "secret_key", "secret_token", "start_time")

  /**
   * One adapter instance serves all seven string keys, not only appuin.
   */
  public val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "appuin")

  /**
   * Likewise, this single adapter serves both expired_time and start_time.
   */
  public val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
      emptySet(), "expired_time")

  public override fun fromJson(reader: JsonReader): CosInfo {
    var result0: CosInfo? = null
    var appuin0: String? = null
    var bucket0: String? = null
    var expiredTime0: Long? = null
    var path0: String? = null
    var region0: String? = null
    var secretId0: String? = null
    var secretKey0: String? = null
    var secretToken0: String? = null
    var startTime0: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For a key seen twice the later value wins, and an explicit JSON null for any key throws
      // instead of keeping the default.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          appuin0 = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("appuin", "appuin", reader)
        }
        1 -> {
          bucket0 = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("bucket", "bucket", reader)
        }
        2 -> {
          expiredTime0 = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("expired_time", "expired_time", reader)
        }
        3 -> {
          path0 = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("path", "path", reader)
        }
        4 -> {
          region0 = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("region", "region", reader)
        }
        5 -> {
          secretId0 = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("secret_id", "secret_id", reader)
        }
        6 -> {
          secretKey0 = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("secret_key", "secret_key", reader)
        }
        7 -> {
          secretToken0 = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("secret_token", "secret_token", reader)
        }
        8 -> {
          startTime0 = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("start_time", "start_time", reader)
        }
      }
    }
    reader.endObject()
    // The object is created only after the whole JSON object has been read, so a failure partway
    // leaves no half-filled CosInfo. Example: {"bucket":"b","start_time":5} sets just bucket and
    // startTime.
    result0 = CosInfo()
    if (appuin0 != null) {
        result0.appuin = appuin0
    }
    if (bucket0 != null) {
        result0.bucket = bucket0
    }
    if (expiredTime0 != null) {
        result0.expiredTime = expiredTime0
    }
    if (path0 != null) {
        result0.path = path0
    }
    if (region0 != null) {
        result0.region = region0
    }
    if (secretId0 != null) {
        result0.secretId = secretId0
    }
    if (secretKey0 != null) {
        result0.secretKey = secretKey0
    }
    if (secretToken0 != null) {
        result0.secretToken = secretToken0
    }
    if (startTime0 != null) {
        result0.startTime = startTime0
    }

    return result0
  }

  public override fun toJson(writer: JsonWriter, value_: CosInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appuin")
    stringAdapter.toJson(writer, value_.appuin)
    writer.name("bucket")
    stringAdapter.toJson(writer, value_.bucket)
    writer.name("expired_time")
    longAdapter.toJson(writer, value_.expiredTime)
    writer.name("path")
    stringAdapter.toJson(writer, value_.path)
    writer.name("region")
    stringAdapter.toJson(writer, value_.region)
    writer.name("secret_id")
    stringAdapter.toJson(writer, value_.secretId)
    writer.name("secret_key")
    stringAdapter.toJson(writer, value_.secretKey)
    writer.name("secret_token")
    stringAdapter.toJson(writer, value_.secretToken)
    writer.name("start_time")
    longAdapter.toJson(writer, value_.startTime)
    writer.endObject()
  }

  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("CosInfo").append(')')
    }
}
