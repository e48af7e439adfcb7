/*
 * Reads and writes AccountSettingBody as JSON with a single accountsets key, delegating the nested
 * value to Moshi's AccountSetting adapter. fromJson records in a bit mask whether the key
 * appeared, then picks either the plain constructor or a cached reflective default constructor.
 */
package com.tencent.wehear.module.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.tencent.wehear.core.storage.entity.AccountSetting
import java.lang.reflect.Constructor

class AccountSettingBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AccountSettingBody>() {
  /**
   * Index 0 in selectName results means the accountsets key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accountsets")

  private val accountSettingAdapter: JsonAdapter<AccountSetting> =
      moshi.adapter(AccountSetting::class.java, emptySet(), "accountsets")

  @Volatile
  private var constructorRef: Constructor<AccountSettingBody>? = null

  override fun fromJson(reader: JsonReader): AccountSettingBody {
    var setting: AccountSetting? = null
    // A set bit 0 means accountsets was not read and should take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          setting = accountSettingAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bit 0 cleared is 0xfffffffe, so this branch runs only when the key was present.
    return if (mask0 == 0xfffffffe.toInt()) {
      AccountSettingBody(
          accountsets = setting
      )
    } else {
      // When the key is absent, mask0 stays -1, and the synthetic constructor takes the mask and a
      // marker and fills accountsets with its default, null.
      val localConstructor = this.constructorRef ?:
          AccountSettingBody::class.java.getDeclaredConstructor(AccountSetting::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          setting,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: AccountSettingBody?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accountsets")
    accountSettingAdapter.toJson(writer, value.accountsets)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(AccountSettingBody)"
}
