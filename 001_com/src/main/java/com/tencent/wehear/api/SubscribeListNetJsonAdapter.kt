/*
 * Reads and writes SubscribeListNet as a JSON object with the keys items, synckey and users.
 * fromJson records each key it sees with a flag, then copies only those values into a fresh
 * SubscribeListNet. An absent key therefore leaves the class default: synckey stays 0 and the
 * lists stay null. Unknown keys are skipped, and toJson always writes all three keys.
 */
package com.tencent.wehear.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.serialization.json.JsonObject

class SubscribeListNetJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubscribeListNet>() {
  /**
   * The indices 0 to 2 returned by selectName follow this alphabetical order, not the declaration
   * order in SubscribeListNet.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("items", "synckey", "users")

  /**
   * Types.newParameterizedType passes the full List<SubscribeListItemNet> type, so Moshi can read
   * each element with the adapter it finds for SubscribeListItemNet.
   */
  private val itemsAdapter: JsonAdapter<List<SubscribeListItemNet>> =
      moshi.adapter<List<SubscribeListItemNet>>(Types.newParameterizedType(List::class.java,
      SubscribeListItemNet::class.java), emptySet(), "items")

  private val synckeyAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "synckey")

  private val usersAdapter: JsonAdapter<List<JsonObject>> =
      moshi.adapter<List<JsonObject>>(Types.newParameterizedType(List::class.java, JsonObject::class.java),
      emptySet(), "users")

  override fun fromJson(reader: JsonReader): SubscribeListNet {
    var items: List<SubscribeListItemNet>? = null
    var synckey: Long? = null
    var users: List<JsonObject>? = null
    var hasItems = false
    var hasSynckey = false
    var hasUsers = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          items = this.itemsAdapter.nullSafe().fromJson(reader)
          hasItems = true
        }
        1 -> {
          synckey = this.synckeyAdapter.nullSafe().fromJson(reader)
          hasSynckey = true
        }
        2 -> {
          users = this.usersAdapter.nullSafe().fromJson(reader)
          hasUsers = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = SubscribeListNet()
    if (hasItems) {
      result.items = items
    }
    // synckey is non-null, so a JSON null is ignored and the field keeps 0; items and users accept
    // an explicit null as it is.
    if (hasSynckey && synckey != null) {
      result.synckey = synckey
    }
    if (hasUsers) {
      result.users = users
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: SubscribeListNet?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    this.itemsAdapter.toJson(writer, value_.items)
    writer.name("synckey")
    this.synckeyAdapter.toJson(writer, value_.synckey)
    writer.name("users")
    this.usersAdapter.toJson(writer, value_.users)
    writer.endObject()
  }

  override fun toString(): String {
    // 38 is the exact length of the string built below: 21 + 16 + 1.
    val sb = StringBuilder(38)
    sb.append("GeneratedJsonAdapter(").append("SubscribeListNet").append(')')
    return sb.toString()
  }
}
