/*
 * Request body carrying a room ID and member sync key, both required.
 */
package com.tencent.weread.ds.hear.voip.room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RoomNotifyReq(
    @SerialName("roomid") val roomId: String,
    @SerialName("member_synckey") val memberSyncKey: Long
)
