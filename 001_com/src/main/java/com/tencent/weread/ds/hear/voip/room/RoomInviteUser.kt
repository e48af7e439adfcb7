/*
 * One invitee entry for RoomInviteReq: an app user id and an integer role type.
 */
package com.tencent.weread.ds.hear.voip.room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RoomInviteUser(
    @SerialName("app_user_id") val appUserId: Long,
    @SerialName("role_type") val roleType: Int,
)
