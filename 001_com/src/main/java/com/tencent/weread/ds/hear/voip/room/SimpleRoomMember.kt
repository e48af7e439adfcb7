/*
 * A room member reduced to its app user ID and command status, both required when decoding.
 */
package com.tencent.weread.ds.hear.voip.room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SimpleRoomMember(
    @SerialName("app_user_id") val appUserId: Long,
    @SerialName("command_status") val commandStatus: Int
)
