/*
 * Reads and writes SubscribeUpdateReqBody as a JSON object that holds one items array, passing
 * each element through the list adapter. Unknown keys are skipped.
 */
package com.tencent.wehear.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SubscribeUpdateReqBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubscribeUpdateReqBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  /**
   * Types.newParameterizedType gives Moshi the full List<SubscribeUpdateItemNet> type, so each
   * element is read through the element adapter.
   */
  private val itemsAdapter: JsonAdapter<List<SubscribeUpdateItemNet>> =
      moshi.adapter<List<SubscribeUpdateItemNet>>(Types.newParameterizedType(List::class.java,
      SubscribeUpdateItemNet::class.java), emptySet(), "items")

  override fun fromJson(reader: JsonReader): SubscribeUpdateReqBody {
    var items: List<SubscribeUpdateItemNet>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> items = this.itemsAdapter.nullSafe().fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // items is required: an absent key or a JSON null throws through Util.missingProperty, while
    // an empty array gives a body with no items.
    return SubscribeUpdateReqBody(
        items = items ?: throw Util.missingProperty("items", "items", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SubscribeUpdateReqBody?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    this.itemsAdapter.toJson(writer, value_.items)
    writer.endObject()
  }

  override fun toString(): String {
    // 44 is the exact length of the returned string: 21 + 22 + 1.
    val sb = StringBuilder(44)
    sb.append("GeneratedJsonAdapter(").append("SubscribeUpdateReqBody").append(')')
    return sb.toString()
  }
}
