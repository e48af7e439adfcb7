/*
 * Request listing user ids and an operation type: userVids defaults to an empty set and goes
 * through LongSetSerializer, while operType has no default and goes through IntSerializer.
 */
package com.tencent.weread.ds.hear.rn

import app.jsonmodel.IntSerializer
import app.jsonmodel.LongSetSerializer
import kotlinx.serialization.Serializable

@Serializable
data class RnFollowFriendReq(
    @Serializable(with = LongSetSerializer::class)
    val userVids: Set<Long> = emptySet(),
    @Serializable(with = IntSerializer::class)
    val operType: Int,
)
