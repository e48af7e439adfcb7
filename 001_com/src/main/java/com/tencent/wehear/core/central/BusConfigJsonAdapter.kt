/*
 * Converts BusConfig to and from a JSON object with the keys batch_interval and instant_reports.
 * fromJson walks the object once, matches each key against options and decodes it with the
 * matching child adapter. Only after that does it build a BusConfig, copying in just the keys that
 * appeared. toJson writes both keys every time.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Generated adapter for BusConfig
 */
public class BusConfigJsonAdapter(moshi: Moshi) : JsonAdapter<BusConfig>() {
  /**
   * The position of each name here is the index selectName returns, so it must match the when
   * branches in fromJson: 0 is batch_interval and 1 is instant_reports.
   */
  public val options: JsonReader.Options = JsonReader.Options.of("batch_interval", "instant_reports")

  public val batchIntervalAdapter: JsonAdapter<Long> =
      moshi.adapter<Long>(Long::class.javaPrimitiveType, emptySet(), "batch_interval")

  public val instantReportsAdapter: JsonAdapter<List<String>> =
      moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "instant_reports")

  public override fun fromJson(reader: JsonReader): BusConfig {
    // Decoded values are held in nullable locals so that a missing key can be told apart from a
    // present one.
    var result0: BusConfig? = null
    var batchInterval0: Long? = null
    var instantReports0: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that occurs twice keeps its last value, and a JSON null for either key throws
      // instead of being stored.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          batchInterval0 = batchIntervalAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("batch_interval", "batch_interval", reader)
        }
        1 -> {
          instantReports0 = instantReportsAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("instant_reports", "instant_reports", reader)
        }
      }
    }
    reader.endObject()
    result0 = BusConfig()
    // Absent keys leave the class defaults, so {} yields batchInterval 0 and an empty list.
    if (batchInterval0 != null) {
        result0.batchInterval = batchInterval0
    }
    if (instantReports0 != null) {
        result0.instantReports = instantReports0
    }

    return result0
  }

  public override fun toJson(writer: JsonWriter, value_: BusConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("batch_interval")
    batchIntervalAdapter.toJson(writer, value_.batchInterval)
    writer.name("instant_reports")
    instantReportsAdapter.toJson(writer, value_.instantReports)
    writer.endObject()
  }

  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("BusConfig").append(')')
    }
}
