/*
 * Request body that reports one member's status code and member sync key for a room, using
 * snake_case keys.
 */
package com.tencent.weread.ds.hear.voip.room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReportMemberStatusReq(
    @SerialName("roomid") val roomId: String,
    @SerialName("member_status") val memberStatus: Int,
    @SerialName("member_synckey") val memberSyncKey: Long,
)
