/*
 * Models one room member decoded from JSON: the member's app and iLink user IDs, its room state,
 * and the user kept as a raw JsonObject.
 */
package com.tencent.weread.ds.hear.voip.room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import app.jsonmodel.BooleanSerializer

/**
 * Only the two IDs and user are required. Other absent fields take defaults, with member_synckey
 * falling back to Long.MIN_VALUE. is_enter and is_notify are read through BooleanSerializer.
 */
@Serializable
data class RoomMemberWithUser(
    @SerialName("app_user_id") val appUserId: Long,
    @SerialName("ilink_user_id") val iLinkUserId: String,
    @SerialName("role_type") val roleType: Int = -1,
    @SerialName("roomid") val roomId: String = "",
    @SerialName("command_status") val commandStatus: Int = 0,
    val user: JsonObject,
    @SerialName("member_status") val memberStatus: Int = 0,
    @SerialName("member_synckey") val memberSyncKey: Long = Long.MIN_VALUE,
    @SerialName("is_enter") @Serializable(with = BooleanSerializer::class) val isEnter: Boolean = false,
    @SerialName("is_notify") @Serializable(with = BooleanSerializer::class) val isNotify: Boolean = false,
    @SerialName("appver") val appVer: String = "",
    val platform: Int = 0
)
