/*
 * Decodes rooms from the roomlist key; an absent key gives an empty list.
 */
package com.tencent.weread.ds.hear.voip.room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetRoomListResp(
    @SerialName("roomlist") val roomList: List<RemoteRoomInfo> = emptyList()
)
