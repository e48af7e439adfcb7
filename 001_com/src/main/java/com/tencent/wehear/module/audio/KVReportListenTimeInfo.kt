/*
 * Moshi-serialized record of one track's listen time, with constructor defaults for omitted
 * identifiers and mutable counters assigned after construction.
 */
package com.tencent.wehear.module.audio

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class KVReportListenTimeInfo(
    val playlistType: String = "album",
    val trackId: String,
    val albumId: String,
    val playListId: String = "",
    val networkType: String = "unknown",
    val trackListVersion: Long = 0L
) {
    var listenTime: Long = 0L
    var progress: Int = 0
    var localTime: Long = 0L
    var localCount: Int = 0
}
