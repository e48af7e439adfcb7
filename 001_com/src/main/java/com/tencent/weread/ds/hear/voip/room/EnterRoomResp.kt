/*
 * Maps an enter-room JSON response onto Kotlin fields with kotlinx.serialization, renaming each
 * snake_case key.
 */
package com.tencent.weread.ds.hear.voip.room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only roominfo has no default, so it must be present; a missing role_type decodes as 2, and other
 * missing keys decode as null.
 */
@Serializable
data class EnterRoomResp(
    @SerialName("room_token") val roomToken: String? = null,
    @SerialName("role_type") val roleType: Int = 2,
    @SerialName("ilink_user_id") val iLinkUserId: String? = null,
    @SerialName("auth_code") val authCode: String? = null,
    @SerialName("backend_synckey") val backendSyncKey: Long? = null,
    @SerialName("push_url") val pushUrl: String? = null,
    @SerialName("roominfo") val roomInfo: RemoteRoomInfo
)
