/*
 * Converts ExperienceCard to and from a JSON object with its five fields under their own names.
 * fromJson reads the object, then assigns each present key through the entity's setters, so every
 * key found in the JSON counts as assigned for isAssigned and writeAssignedFieldTo. toJson reads
 * each value through the getters. Those getters may load values from a reader attached to the
 * entity, and toJson then writes all five keys.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated adapter for ExperienceCard
 */
public class ExperienceCardJsonAdapter(moshi: Moshi) : JsonAdapter<ExperienceCard>() {
  /**
   * The index selectName returns is the position here, in alphabetical order, from 0 for
   * experienceCardDownLabel to 4 for waitReceiveCardNum.
   */
  public val options: JsonReader.Options = JsonReader.Options.of("experienceCardDownLabel", "experienceCardNum",
      "experienceCardUpLabel", "hasSendCardNum", "waitReceiveCardNum")

  public val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "experienceCardDownLabel")

  public val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "experienceCardNum")

  public override fun fromJson(reader: JsonReader): ExperienceCard {
    var result0: ExperienceCard? = null
    // The labels may be null in JSON, so a separate Set flag tells an explicit null apart from a
    // missing key.
    var experienceCardDownLabel0: String? = null
    var experienceCardDownLabelSet = false
    var experienceCardNum0: Int? = null
    var experienceCardUpLabel0: String? = null
    var experienceCardUpLabelSet = false
    var hasSendCardNum0: Int? = null
    var waitReceiveCardNum0: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          experienceCardDownLabel0 = stringAdapter.fromJson(reader)
          experienceCardDownLabelSet = true
        }
        1 -> {
          // The three counts reject a JSON null by throwing, and a missing count stays at the
          // entity's -1.
          experienceCardNum0 = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("experienceCardNum", "experienceCardNum", reader)
        }
        2 -> {
          experienceCardUpLabel0 = stringAdapter.fromJson(reader)
          experienceCardUpLabelSet = true
        }
        3 -> {
          hasSendCardNum0 = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("hasSendCardNum", "hasSendCardNum", reader)
        }
        4 -> {
          waitReceiveCardNum0 = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("waitReceiveCardNum", "waitReceiveCardNum", reader)
        }
      }
    }
    reader.endObject()
    result0 = ExperienceCard()
    // An explicit null label still goes through the setter. Example:
    // {"experienceCardUpLabel":null,"hasSendCardNum":3} sets bits 3 and 2, leaving
    // experienceCardUpLabel null and hasSendCardNum 3. The other three fields stay unassigned at
    // -1 or null.
    if (experienceCardDownLabelSet) {
      result0.experienceCardDownLabel = experienceCardDownLabel0
    }
    if (experienceCardNum0 != null) {
        result0.experienceCardNum = experienceCardNum0
    }
    if (experienceCardUpLabelSet) {
      result0.experienceCardUpLabel = experienceCardUpLabel0
    }
    if (hasSendCardNum0 != null) {
        result0.hasSendCardNum = hasSendCardNum0
    }
    if (waitReceiveCardNum0 != null) {
        result0.waitReceiveCardNum = waitReceiveCardNum0
    }

    return result0
  }

  public override fun toJson(writer: JsonWriter, value_: ExperienceCard?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("experienceCardDownLabel")
    stringAdapter.toJson(writer, value_.experienceCardDownLabel)
    writer.name("experienceCardNum")
    intAdapter.toJson(writer, value_.experienceCardNum)
    writer.name("experienceCardUpLabel")
    stringAdapter.toJson(writer, value_.experienceCardUpLabel)
    writer.name("hasSendCardNum")
    intAdapter.toJson(writer, value_.hasSendCardNum)
    writer.name("waitReceiveCardNum")
    intAdapter.toJson(writer, value_.waitReceiveCardNum)
    writer.endObject()
  }

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ExperienceCard").append(')')
    }
}
