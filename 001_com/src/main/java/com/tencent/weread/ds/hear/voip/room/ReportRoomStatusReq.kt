/*
 * Request body that carries a room's status, sync key and recording duration for serialization.
 */
package com.tencent.weread.ds.hear.voip.room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReportRoomStatusReq(
    /** 房间id */
    @SerialName("roomid") val roomId: String,

    /** 房间状态 */
    @SerialName("room_status") val roomStatus: Int,

    /** 房间同步key */
    @SerialName("room_synckey") val roomSyncKey: Long,

    /** 当前录制时长 */
    @SerialName("record_duration") val recordDuration: Long,
)
