/*
 * Album listening history: last listen time, last track id and that track's progress.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AlbumHistoryProgressNet {
    var historyListenTime: Long = 0
    var historyTrackId: String? = null
    var historyTrackProgress: Int = 0
}
