/*
 * Holds a room's state as decoded from snake_case JSON by kotlinx.serialization, with @SerialName
 * mapping each wire key to a camelCase property. The creator, invitees, members and mini members
 * all share the RoomMemberWithUser type.
 */
package com.tencent.weread.ds.hear.voip.room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.jsonmodel.BooleanSerializer

/**
 * Keys missing from the payload take the constructor defaults: empty lists, zero counts and -1 for
 * record_duration. Without a default, roomid, albumid, create_user, create_time, room_status and
 * both sync keys must be present, or decoding fails.
 */
@Serializable
data class RemoteRoomInfo(
    @SerialName("roomid") val roomId: String,
    @SerialName("albumid") val albumId: String,
    val title: String = "",

    @SerialName("create_user") val createUser: RoomMemberWithUser,
    @SerialName("create_time") val createTime: Long,

    @SerialName("room_status") val roomStatus: Int,

    @SerialName("room_synckey") val roomSyncKey: Long,
    @SerialName("host_synckey") val hostSyncKey: Long,

    @SerialName("invite_users") val inviteUsers: List<RoomMemberWithUser> = emptyList(),

    val members: List<RoomMemberWithUser> = emptyList(),

    @SerialName("mini_members") val miniMembers: List<RoomMemberWithUser> = emptyList(),

    @SerialName("members_num") val historyMembersCount: Int = 0,
    @SerialName("album_subscribe_num") val albumSubscribeCount: Int = 0,
    @SerialName("record_duration") val recordDuration: Long = -1,
    // encoded through the app's own boolean serializer rather than the built-in one
    @SerialName("is_private")
    @Serializable(with = BooleanSerializer::class)
    val isPrivate: Boolean = false
)
