/*
 * Mutable holder of a track's fields, each with a default, plus a mapping onto a TrackEntity.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass
import com.tencent.wehear.core.storage.entity.TrackEntity
import com.tencent.wehear.core.storage.entity.AlbumType

@JsonClass(generateAdapter = true)
class TrackNet {
   var authorVid: Long = 0

   var duration: Long = 0

   var estimateFileSize: Long = 0

   var payType: Int = 0

   var skipTTS: Boolean = false

   var srcCtime: Long = 0

   var srcMtime: Long = 0

   var trackIdx: Int = 0

   var trackUid: Long = 0

   var trialDuration: Long = 0

   var updateTime: Long = 0

   var wordCount: Int = 0

   var trackId: String = ""

   var type: Int = AlbumType.Normal.value

   var albumId: String = ""

   var title: String = ""

   var level: Int = 1

   /**
    * Passes trackId, albumId, title, type and duration, in that order; all other fields are left
    * out of the entity.
    */
   fun toTrack(): TrackEntity = TrackEntity(trackId, albumId, title, type, duration)
}
