/*
 * Request body that invites a list of users into a room, tagged with the room sync key.
 */
package com.tencent.weread.ds.hear.voip.room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * fromUserId is optional and defaults to null.
 */
@Serializable
data class RoomInviteReq(
    @SerialName("roomid") val roomId: String,
    @SerialName("room_synckey") val roomSyncKey: Long,
    @SerialName("invite") val invite: List<RoomInviteUser>,
    @SerialName("from_user_id") val fromUserId: Long? = null,
)
