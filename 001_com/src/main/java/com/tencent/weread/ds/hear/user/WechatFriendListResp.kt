/*
 * Deserializes a friend sync response carrying friends to add or remove, blocked vids and a
 * hasMore flag; each list or set defaults to empty when absent.
 */
package com.tencent.weread.ds.hear.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import sync.SyncKeyValue

@Serializable
data class WechatFriendListResp(
    @SerialName("synckey") val synckey: Long,
    @SerialName("wxFriends") val friends: List<FollowItem> = emptyList(),
    @SerialName("removeWXFriends") val removeFriends: List<FollowItem> = emptyList(),
    @SerialName("blackVids") val blackVidSet: Set<Long> = emptySet(),
    val hasMore: Boolean = false,
) : SyncKeyValue {
    /**
     * Exposes synckey as the SyncKeyValue value.
     */
    override val value: Long get() = synckey
}
