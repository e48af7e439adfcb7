/*
 * Converts TrackListItemNet to and from a JSON object with two optional keys, trackInfo and
 * trackInfoExtra. Each value is delegated to the adapters Moshi provides for TrackNet and
 * TrackExtra. Reading keeps one seen flag per key and builds the result with the no-arg
 * constructor. It then assigns only the keys that appeared, so absent keys keep the class's own
 * initial values. Unknown keys are skipped. Writing rejects a null item and emits both keys in
 * order.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.tencent.wehear.core.storage.entity.TrackExtra

class TrackListItemNetJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TrackListItemNet>() {
  private val options: JsonReader.Options = JsonReader.Options.of("trackInfo", "trackInfoExtra")

  private val nullableTrackNetAdapter: JsonAdapter<TrackNet?> =
      moshi.adapter(TrackNet::class.java, emptySet(), "trackInfo")

  private val nullableTrackExtraAdapter: JsonAdapter<TrackExtra?> =
      moshi.adapter(TrackExtra::class.java, emptySet(), "trackInfoExtra")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("TrackListItemNet").append(')') }

  override fun fromJson(reader: JsonReader): TrackListItemNet {
    var trackInfo: TrackNet? = null
    var seenTrackInfo = false
    var trackInfoExtra: TrackExtra? = null
    var seenTrackInfoExtra = false
    reader.beginObject()
    while (reader.hasNext()) {
      // Branch indices follow the options order: 0 is trackInfo and 1 is trackInfoExtra.
      when (reader.selectName(options)) {
        0 -> {
          trackInfo = nullableTrackNetAdapter.nullSafe().fromJson(reader)
          seenTrackInfo = true
        }
        1 -> {
          trackInfoExtra = nullableTrackExtraAdapter.nullSafe().fromJson(reader)
          seenTrackInfoExtra = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = TrackListItemNet()
    result.apply {
      if (seenTrackInfo) {
        // An explicit JSON null is assigned as null here, because these fields are nullable
        // references with no fallback.
        this.trackInfo = trackInfo
      }
      if (seenTrackInfoExtra) {
        this.trackInfoExtra = trackInfoExtra
      }
    }
    return result
  }

  override fun toJson(writer: JsonWriter, net: TrackListItemNet?) {
    if (net == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("trackInfo")
    nullableTrackNetAdapter.toJson(writer, net.trackInfo)
    writer.name("trackInfoExtra")
    nullableTrackExtraAdapter.toJson(writer, net.trackInfoExtra)
    writer.endObject()
  }
}
