package com.tencent.weread.ds.hear.user

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/***
 * 与我的关注item
*/

@Serializable
data class FollowItem (
    val updateTime:Long = 0,
    val user:JsonObject,
    val recommendText: String? = null,
)
