/*
 * Converts SyvoDexInfo to and from a JSON object through Moshi. It uses one nested adapter for the
 * item list, one for the String label, and one Long adapter shared by all five counters. fromJson
 * first collects values into locals, then builds a new SyvoDexInfo and assigns only the keys that
 * appeared. Those fields become locally assigned in the entity, while absent ones keep their
 * defaults and stay unassigned. toJson always writes all seven keys, reading them through the
 * entity's getters.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SyvoDexInfoJsonAdapter : JsonAdapter<SyvoDexInfo> {
  /**
   * selectName matches names by their index in this list, so the when branches in fromJson depend
   * on this exact order: items 0, label 1, remainSeconds 2, todayConsumeFreeTime 3,
   * todayListenSeconds 4, totalListenSeconds 5, weeklyListenSeconds 6.
   */
  val options: JsonReader.Options = JsonReader.Options.of("items", 
      "label", "remainSeconds", "todayConsumeFreeTime", "todayListenSeconds", 
      "totalListenSeconds", "weeklyListenSeconds")

  val itemsAdapter: JsonAdapter<List<SyvoDexExchangeItem>?>

  val labelAdapter: JsonAdapter<String>

  /**
   * Reused for all five Long keys, even though the constructor requests it under the name
   * remainSeconds.
   */
  val longAdapter: JsonAdapter<Long>

  public constructor(moshi: Moshi) : super() {
    val type = Types.newParameterizedType(List::class.java, SyvoDexExchangeItem::class.java)
    this.itemsAdapter = moshi.adapter(type, emptySet(), "items")
    this.labelAdapter = moshi.adapter(String::class.java, emptySet(), "label")
    this.longAdapter = moshi.adapter(Long::class.java, emptySet(), "remainSeconds")
  }

  public override fun toString(): String {
    return "GeneratedJsonAdapter(SyvoDexInfo)"
  }

  public override fun fromJson(reader: JsonReader): SyvoDexInfo {
    var value_: List<SyvoDexExchangeItem>? = null
    // Presence is tracked separately because an explicit JSON null is accepted for items and must
    // still be assigned. For example, {"items":null} sets items to null and marks it as assigned.
    var itemsSet: Boolean = false
    var label: String? = null
    var remainSeconds: Long? = null
    var todayConsumeFreeTime: Long? = null
    var todayListenSeconds: Long? = null
    var totalListenSeconds: Long? = null
    var weeklyListenSeconds: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // -1 means a key that is not in options; its name and value are skipped, so unknown keys are
      // ignored. A repeated known key overwrites the earlier local value, so the last one wins.
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        0 -> {
          value_ = this.itemsAdapter.fromJson(reader)
          itemsSet = true
        }

        1 -> {
          // A null label or counter value is rejected with an exception instead of falling back to
          // the entity's default.
          label = this.labelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label", reader)
        }

        2 -> {
          remainSeconds = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remainSeconds", "remainSeconds",
              reader)
        }

        3 -> {
          todayConsumeFreeTime = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("todayConsumeFreeTime", "todayConsumeFreeTime",
              reader)
        }

        4 -> {
          todayListenSeconds = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("todayListenSeconds", "todayListenSeconds",
              reader)
        }

        5 -> {
          totalListenSeconds = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalListenSeconds", "totalListenSeconds",
              reader)
        }

        6 -> {
          weeklyListenSeconds = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weeklyListenSeconds", "weeklyListenSeconds",
              reader)
        }

      }
    }
    reader.endObject()
    // The entity is built only after the whole object is consumed. Assigning through the setters
    // marks each present field, so writeAssignedFieldTo on the result writes exactly the keys
    // found in the JSON.
    val result = com.tencent.wehear.core.central.SyvoDexInfo()
    if (itemsSet) {
      result.items = value_
    }
    if (label != null) {
      result.label = label
    }
    if (remainSeconds != null) {
      result.remainSeconds = remainSeconds
    }
    if (todayConsumeFreeTime != null) {
      result.todayConsumeFreeTime = todayConsumeFreeTime
    }
    if (todayListenSeconds != null) {
      result.todayListenSeconds = todayListenSeconds
    }
    if (totalListenSeconds != null) {
      result.totalListenSeconds = totalListenSeconds
    }
    if (weeklyListenSeconds != null) {
      result.weeklyListenSeconds = weeklyListenSeconds
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: com.tencent.wehear.core.central.SyvoDexInfo?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("items")
    // Going through the getters means an entity with an attached reader may fetch fields it has
    // not yet read while it is being serialized.
    this.itemsAdapter.toJson(writer, value_.items)
    writer.name("label")
    this.labelAdapter.toJson(writer, value_.label)
    writer.name("remainSeconds")
    this.longAdapter.toJson(writer, value_.remainSeconds)
    writer.name("todayConsumeFreeTime")
    this.longAdapter.toJson(writer, value_.todayConsumeFreeTime)
    writer.name("todayListenSeconds")
    this.longAdapter.toJson(writer, value_.todayListenSeconds)
    writer.name("totalListenSeconds")
    this.longAdapter.toJson(writer, value_.totalListenSeconds)
    writer.name("weeklyListenSeconds")
    this.longAdapter.toJson(writer, value_.weeklyListenSeconds)
    writer.endObject()
  }
}
