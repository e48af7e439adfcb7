package com.tencent.wehear.api.proto

/** A speech-to-text model the server has text of a track from, with the model's version. */
class TrackCosModelNet {
   var modelName: String = ""

   var version: Long = 0L
}
