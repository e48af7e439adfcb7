package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so callers may set only some values and payloads missing keys
 * still decode.
 */
@Serializable
data class ConfJoinInfo(
    /** im room id 2 join */
    @SerialName("imroomid") val imroomid: Long? = null,
    /** audio room id 2 agree join */
    @SerialName("groupid") val groupid: String? = null,
    /** 音视频房间类型 */
    @SerialName("room_type") val room_type: Int? = null,
    /** 是否静音 */
    @SerialName("mute_audio") val mute_audio: Boolean? = null,
    /** 是否默认关闭摄像头 */
    @SerialName("mute_video") val mute_video: Boolean? = null,
    /** 终端上传的网络类型 */
    @SerialName("net_type") val net_type: Int? = null,
)
