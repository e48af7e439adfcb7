package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

/**
 * Missing keys keep these defaults: -1 for both bounds and false for paid.
 */
@JsonClass(generateAdapter = true)
class TrackInfoExtraNet {
   var contentMsEnd: Long = -1

   var contentMsStart: Long = -1

   var paid: Boolean = false

   /** Local id of the track; not part of the JSON. */
   var id: Long = 0L

   var cosModels: List<TrackCosModelNet>? = null
}
