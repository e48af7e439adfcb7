/*
 * Decodes member details and the required host_synckey; an absent members key gives an empty list.
 */
package com.tencent.weread.ds.hear.voip.room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetMemberInfoResp(
    val members: List<RoomMemberWithUser> = emptyList(),
    @SerialName("host_synckey") val hostSyncKey: Long
)
