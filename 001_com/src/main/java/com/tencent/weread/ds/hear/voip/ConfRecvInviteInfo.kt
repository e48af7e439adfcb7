/*
 * Holds an incoming audio room invite decoded by kotlinx.serialization, each property bound to its
 * snake_case JSON key; unlike ConfJoinInfo, none has a default value.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConfRecvInviteInfo(
    /** 音频房间号。 */
    @SerialName("roomid") val roomid: Long?,
    /** 呼叫者 openid */
    @SerialName("caller_openid") val caller_openid: String?,
    /** 被呼叫的用户 openid 列表 */
    @SerialName("callee_openids") val callee_openids: List<String>?,
    /** 音视频房间类型 */
    @SerialName("room_type") val room_type: Int?,
)
