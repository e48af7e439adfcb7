/*
 * Serializable draft room record; the invite list maps to the JSON key inviteVids, and trackId and
 * invites default when missing.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DraftRoomInfo(
    val roomId: String,
    val createTime: Long,
    val createAuthor: Long,
    val albumId: String,
    val trackId: String? = null,

    @SerialName("inviteVids")
    val inviteVidList: List<Long> = emptyList(),
)
