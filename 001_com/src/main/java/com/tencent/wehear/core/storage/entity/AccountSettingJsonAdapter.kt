/*
 * Converts AccountSetting to and from a JSON object with Moshi, using one JsonReader.Options table
 * whose indices drive the parsing switch. fromJson collects fields into nullable locals and then
 * applies only those present through the entity's setters, so they become assigned. toJson writes
 * only fields for which isAssigned is true, so a parsed object serializes back to the same keys.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AccountSettingJsonAdapter(moshi: Moshi) : JsonAdapter<AccountSetting>() {
  /**
   * selectName returns the index in this list, 0 allowPlayWithNoFocus through 7 userAgreement,
   * matching the branches in fromJson; reordering it means renumbering them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("allowPlayWithNoFocus", "bonus",
      "closeRecommend", "parentalControl", "parentalControlPwd", "skipAudioBeginEnd", "synckey",
      "userAgreement")

  /**
   * One adapter serves all seven Boolean fields.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "allowPlayWithNoFocus")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "parentalControlPwd")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "synckey")

  public override fun toString(): String = "GeneratedJsonAdapter(AccountSetting)"

  public override fun fromJson(reader: JsonReader): AccountSetting? {
    var allowPlayWithNoFocus: Boolean? = null
    var bonus: Boolean? = null
    var closeRecommend: Boolean? = null
    var parentalControl: Boolean? = null
    var parentalControlPwd: String? = null
    var skipAudioBeginEnd: Boolean? = null
    var synckey: Long? = null
    var userAgreement: Boolean? = null
    // Records whether parentalControlPwd appeared, because null is a legal value for it and so
    // cannot signal absence.
    var hasSet5: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          allowPlayWithNoFocus = booleanAdapter.fromJson(reader)
          // A JSON null for any non-nullable field throws at once instead of keeping the default.
          allowPlayWithNoFocus ?: throw Util.unexpectedNull("allowPlayWithNoFocus",
              "allowPlayWithNoFocus", reader)
        }
        1 -> {
          bonus = booleanAdapter.fromJson(reader)
          bonus ?: throw Util.unexpectedNull("bonus", "bonus", reader)
        }
        2 -> {
          closeRecommend = booleanAdapter.fromJson(reader)
          closeRecommend ?: throw Util.unexpectedNull("closeRecommend",
              "closeRecommend", reader)
        }
        3 -> {
          parentalControl = booleanAdapter.fromJson(reader)
          parentalControl ?: throw Util.unexpectedNull("parentalControl",
              "parentalControl", reader)
        }
        4 -> {
          // An explicit null still counts as present, so the result gets parentalControlPwd = null
          // with its setter bit marked.
          parentalControlPwd = nullableStringAdapter.fromJson(reader)
          hasSet5 = true
        }
        5 -> {
          skipAudioBeginEnd = booleanAdapter.fromJson(reader)
          skipAudioBeginEnd ?: throw Util.unexpectedNull("skipAudioBeginEnd",
              "skipAudioBeginEnd", reader)
        }
        6 -> {
          synckey = longAdapter.fromJson(reader)
          synckey ?: throw Util.unexpectedNull("synckey", "synckey", reader)
        }
        7 -> {
          userAgreement = booleanAdapter.fromJson(reader)
          userAgreement ?: throw Util.unexpectedNull("userAgreement", "userAgreement",
              reader)
        }
        -1 -> {
          // Unknown keys are skipped together with their values, so parsing continues.
          reader.skipName()
          reader.skipValue()
        }
        else -> {
        }
      }
    }
    reader.endObject()

    // Assigning through setters marks each present field, while absent ones keep entity defaults
    // and stay unassigned; {"bonus":true} yields an object whose only assigned field is bonus.
    val result = AccountSetting()
    allowPlayWithNoFocus?.let {
      result.allowPlayWithNoFocus = it
    }
    bonus?.let {
      result.bonus = it
    }
    closeRecommend?.let {
      result.closeRecommend = it
    }
    parentalControl?.let {
      result.parentalControl = it
    }
    if(hasSet5) {
      result.parentalControlPwd = parentalControlPwd
    }
    skipAudioBeginEnd?.let {
      result.skipAudioBeginEnd = it
    }
    synckey?.let {
      result.synckey = it
    }
    userAgreement?.let {
      result.userAgreement = it
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: AccountSetting?) {
    if (value_ == null) {
      // Callers must wrap the adapter with nullSafe() to write null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()

    if(value_.isAssigned("allowPlayWithNoFocus")) {
      writer.name("allowPlayWithNoFocus")
      // Because the field is assigned, the getter skips the dynamic reader and returns the backing
      // value.
      booleanAdapter.toJson(writer, value_.allowPlayWithNoFocus)
    }
    if(value_.isAssigned("bonus")) {
      writer.name("bonus")
      booleanAdapter.toJson(writer, value_.bonus)
    }
    if(value_.isAssigned("closeRecommend")) {
      writer.name("closeRecommend")
      booleanAdapter.toJson(writer, value_.closeRecommend)
    }
    if(value_.isAssigned("parentalControl")) {
      writer.name("parentalControl")
      booleanAdapter.toJson(writer, value_.parentalControl)
    }
    if(value_.isAssigned("parentalControlPwd")) {
      writer.name("parentalControlPwd")
      nullableStringAdapter.toJson(writer, value_.parentalControlPwd)
    }
    if(value_.isAssigned("skipAudioBeginEnd")) {
      writer.name("skipAudioBeginEnd")
      booleanAdapter.toJson(writer, value_.skipAudioBeginEnd)
    }
    if(value_.isAssigned("synckey")) {
      writer.name("synckey")
      longAdapter.toJson(writer, value_.synckey)
    }
    if(value_.isAssigned("userAgreement")) {
      writer.name("userAgreement")
      booleanAdapter.toJson(writer, value_.userAgreement)
    }

    writer.endObject()
  }
}
