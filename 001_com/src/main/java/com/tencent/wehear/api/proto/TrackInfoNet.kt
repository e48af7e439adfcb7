/*
 * Groups a track, its extra details and a list of raw JSON user objects.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass
import kotlinx.serialization.json.JsonObject

@JsonClass(generateAdapter = true)
class TrackInfoNet {
   var trackInfo: TrackNet? = null

   var trackInfoExtra: TrackInfoExtraNet? = null

   var users: List<JsonObject> = emptyList()
}
