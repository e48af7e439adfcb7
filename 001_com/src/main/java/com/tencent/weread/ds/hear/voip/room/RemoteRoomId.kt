/*
 * Decodes a payload holding only a room ID, stored under the key "roomid".
 */
package com.tencent.weread.ds.hear.voip.room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class RemoteRoomId(
    @SerialName("roomid") val roomId: String,
)
