/*
 * Converts UnsubscribeMemberInfo to and from a JSON object with a single infos key, handing the
 * list to a Moshi adapter for List<UnsubInfo>.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UnsubscribeMemberInfoJsonAdapter : JsonAdapter<UnsubscribeMemberInfo> {
  val options: JsonReader.Options = JsonReader.Options.of("infos")

  val infosAdapter: JsonAdapter<List<UnsubInfo>?>

  public constructor(moshi: Moshi) : super() {
    val type = Types.newParameterizedType(List::class.java, UnsubInfo::class.java)
    this.infosAdapter = moshi.adapter(type, emptySet(), "infos")
  }

  public override fun toString(): String {
    return "GeneratedJsonAdapter(UnsubscribeMemberInfo)"
  }

  public override fun fromJson(reader: JsonReader): UnsubscribeMemberInfo {
    var infos: List<UnsubInfo>? = null
    // Tells "infos absent" apart from "infos": null; only a key that is present, even with a null
    // value, gets assigned and marks the field as set.
    var infosSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      // Any key other than infos is skipped together with its value.
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        0 -> {
          infos = this.infosAdapter.fromJson(reader)
          infosSet = true
        }

      }
    }
    reader.endObject()
    val result = com.tencent.wehear.core.central.UnsubscribeMemberInfo()
    if (infosSet) {
      result.infos = infos
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: com.tencent.wehear.core.central.UnsubscribeMemberInfo?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("infos")
    // Always writes the infos key, reading the list through the getter, which may fetch it from an
    // attached reader.
    this.infosAdapter.toJson(writer, value_.infos)
    writer.endObject()
  }
}
