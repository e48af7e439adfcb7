/*
 * Request body that pairs a room id, sent under the key roomid, with member ids.
 */
package com.tencent.weread.ds.hear.voip.room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetMemberInfoReq(
    @SerialName("roomid") val roomId: String,
    val members: List<MemberInfoId>
)
