/*
 * Pairs the im room id with the audio room id and own member id, decoded from snake_case JSON
 * keys.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConfRoomInfo(
    /** im 房间 id */
    @SerialName("imroomid") val imroomid: Long?,
    /** 音频房间 id */
    @SerialName("roomid") val roomid: Long?,
    /** 自己的memberid */
    @SerialName("self_memberid") val self_memberid: Int?,
)
