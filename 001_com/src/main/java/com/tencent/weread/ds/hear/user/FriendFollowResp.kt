/*
 * Serializable response body whose applyUserVids field is read into applyVidSet.
 */
package com.tencent.weread.ds.hear.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FriendFollowResp (
    @SerialName("applyUserVids") val applyVidSet: Set<Long>,
)
