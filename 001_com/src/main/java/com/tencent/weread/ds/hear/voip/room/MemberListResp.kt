/*
 * Decodes a room's member list payload: members and inviteUsers default to empty lists, while the
 * status, room ID and both sync keys must be present.
 */
package com.tencent.weread.ds.hear.voip.room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class MemberListResp(
    val members: List<RoomMemberWithUser> = emptyList(),
    @SerialName("room_status") val roomStatus: Int,
    @SerialName("roomid") val roomId: String,
    @SerialName("room_synckey") val roomSyncKey: Long,
    @SerialName("host_synckey") val hostSyncKey: Long,
    @SerialName("invite_users") val inviteUsers: List<RoomMemberWithUser> = emptyList(),
)
