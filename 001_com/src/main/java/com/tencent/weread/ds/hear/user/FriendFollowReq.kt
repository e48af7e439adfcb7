package com.tencent.weread.ds.hear.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/***
 * 操作关注请求body
*/

@Serializable
data class FriendFollowReq (
    @SerialName("userVids") val vidSet:Set<Long>,
    @SerialName("operType") val operation:Int,
)
