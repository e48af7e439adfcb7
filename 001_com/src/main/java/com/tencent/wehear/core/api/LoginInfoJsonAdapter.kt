/*
 * Reads and writes LoginInfo through Moshi by setting its mutable properties rather than calling a
 * constructor. fromJson reads each known key into a local variable and skips unknown keys. It then
 * builds a default LoginInfo and assigns only what the JSON contained, so absent keys keep the
 * class defaults. Non-nullable properties reject JSON null. Nullable ones accept it and track
 * presence with a separate stub flag, because a null local alone cannot tell an absent key from an
 * explicit null. toJson writes all twelve properties in alphabetical key order.
 */
package com.tencent.wehear.core.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlinx.serialization.json.JsonObject

public class LoginInfoJsonAdapter(moshi: Moshi) : JsonAdapter<LoginInfo>() {
  /**
   * Keys are in alphabetical order, and each position is a branch number in fromJson; for example,
   * index 7 is user. Inserting a key shifts every later index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("errcode", "isFirstLogin",
      "isGuestLogin", "openId", "refreshToken", "scheme", "skey", "user", "userAgreement", "vid",
      "wxAccessToken", "wxFriendsGranted")

  private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "errcode")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isFirstLogin")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "openId")

  /**
   * Same String type as stringAdapter, kept separate for the non-nullable skey, whose null check
   * is done by the caller.
   */
  private val skeyAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "skey")

  private val jsonObjectAdapter: JsonAdapter<JsonObject> = moshi.adapter(JsonObject::class.java,
      emptySet(), "user")

  /**
   * javaObjectType asks for the boxed Long type, matching the nullable vid property.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "vid")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("LoginInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): LoginInfo {
    // For non-nullable properties, a null local means the key was absent, because a JSON null
    // value throws instead of being stored.
    var errcodeField: Int? = null
    var isFirstLoginField: Boolean? = null
    var isGuestLoginField: Boolean? = null
    var openIdField: String? = null
    // Stub flags record that a nullable key was seen, so an explicit JSON null still gets assigned
    // below.
    var openIdStub: Int = 0
    var refreshTokenField: String? = null
    var refreshTokenStub: Int = 0
    var schemeField: String? = null
    var schemeStub: Int = 0
    var skeyField: String? = null
    var userField: JsonObject? = null
    var userStub: Int = 0
    var userAgreementField: Boolean? = null
    var vidField: Long? = null
    var vidStub: Int = 0
    var wxAccessTokenField: String? = null
    var wxAccessTokenStub: Int = 0
    var wxFriendsGrantedField: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          errcodeField = integerAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("errcode", "errcode", reader)
        }
        1 -> {
          isFirstLoginField = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("isFirstLogin", "isFirstLogin", reader)
        }
        2 -> {
          isGuestLoginField = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("isGuestLogin", "isGuestLogin", reader)
        }
        3 -> {
          openIdField = stringAdapter.fromJson(reader)
          openIdStub = 1
        }
        4 -> {
          refreshTokenField = stringAdapter.fromJson(reader)
          refreshTokenStub = 1
        }
        5 -> {
          schemeField = stringAdapter.fromJson(reader)
          schemeStub = 1
        }
        6 -> {
          skeyField = skeyAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("skey", "skey", reader)
        }
        7 -> {
          userField = jsonObjectAdapter.fromJson(reader)
          userStub = 1
        }
        8 -> {
          userAgreementField = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("userAgreement", "userAgreement", reader)
        }
        9 -> {
          vidField = longAdapter.fromJson(reader)
          vidStub = 1
        }
        10 -> {
          wxAccessTokenField = stringAdapter.fromJson(reader)
          wxAccessTokenStub = 1
        }
        11 -> {
          wxFriendsGrantedField = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("wxFriendsGranted", "wxFriendsGranted",
              reader)
        }
      }
    }
    reader.endObject()
    // Starts from the class defaults. Example: {"errcode":0,"vid":null} sets errcode to 0 and vid
    // to null, while skey stays "" and isFirstLogin stays false.
    val instance = LoginInfo()
    if (errcodeField != null) {
        instance.errcode = errcodeField
    }
    if (isFirstLoginField != null) {
        instance.isFirstLogin = isFirstLoginField
    }
    if (isGuestLoginField != null) {
        instance.isGuestLogin = isGuestLoginField
    }
    if (openIdStub == 1) {
        instance.openId = openIdField
    }
    if (refreshTokenStub == 1) {
        instance.refreshToken = refreshTokenField
    }
    if (schemeStub == 1) {
        instance.scheme = schemeField
    }
    if (skeyField != null) {
        instance.skey = skeyField
    }
    if (userStub == 1) {
        instance.user = userField
    }
    if (userAgreementField != null) {
        instance.userAgreement = userAgreementField
    }
    if (vidStub == 1) {
        instance.vid = vidField
    }
    if (wxAccessTokenStub == 1) {
        instance.wxAccessToken = wxAccessTokenField
    }
    if (wxFriendsGrantedField != null) {
        instance.wxFriendsGranted = wxFriendsGrantedField
    }
    return instance
  }

  /**
   * Unlike fromJson, this writes every property without checking presence, so defaults such as
   * errcode -1 also appear in the output.
   */
  override fun toJson(writer: JsonWriter, value_: LoginInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("errcode")
    integerAdapter.toJson(writer, value_.errcode)
    writer.name("isFirstLogin")
    booleanAdapter.toJson(writer, value_.isFirstLogin)
    writer.name("isGuestLogin")
    booleanAdapter.toJson(writer, value_.isGuestLogin)
    writer.name("openId")
    stringAdapter.toJson(writer, value_.openId)
    writer.name("refreshToken")
    stringAdapter.toJson(writer, value_.refreshToken)
    writer.name("scheme")
    stringAdapter.toJson(writer, value_.scheme)
    writer.name("skey")
    skeyAdapter.toJson(writer, value_.skey)
    writer.name("user")
    jsonObjectAdapter.toJson(writer, value_.user)
    writer.name("userAgreement")
    booleanAdapter.toJson(writer, value_.userAgreement)
    writer.name("vid")
    longAdapter.toJson(writer, value_.vid)
    writer.name("wxAccessToken")
    stringAdapter.toJson(writer, value_.wxAccessToken)
    writer.name("wxFriendsGranted")
    booleanAdapter.toJson(writer, value_.wxFriendsGranted)
    writer.endObject()
  }
}
