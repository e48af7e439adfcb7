/*
 * Serializable request for adding a track; roomId and albumId default to null, and hostVidList is
 * encoded under the JSON key hostVids.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TrackAddReq(
    val roomId: String? = null,
    val albumId: String? = null,
    val md5: String,
    val sha: String,
    val cosObjectName: String,
    val title: String,
    val duration: Long,
    val intro: String,
    @SerialName("hostVids") val hostVidList: List<Long>,
)
