/*
 * Request body that reports a room's SimpleRoomMember list under its room id and host sync key.
 */
package com.tencent.weread.ds.hear.voip.room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReportMemberInfoReq(
    val members: List<SimpleRoomMember>,
    @SerialName("roomid") val roomId: String,
    @SerialName("host_synckey") val hostSyncKey: Long,
)
