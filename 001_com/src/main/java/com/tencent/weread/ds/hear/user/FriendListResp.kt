/*
 * Serializable sync response for the friend list that exposes synckey through SyncKeyValue;
 * missing lists and sets decode as empty, and missing hasMore decodes as false.
 */
package com.tencent.weread.ds.hear.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import sync.SyncKeyValue

/***
 * 同步好友列表response
*/

@Serializable
data class FriendListResp (
    val synckey: Long,
    val following: List<FollowItem> = listOf(),
    val removeFollowing: List<FollowItem> = listOf(), // 取关的
    val follower: List<FollowItem> = listOf(),
    val removeFollower: List<FollowItem> = listOf(), // 移除粉的
    val wechatFriendCount: Int? = null, // 微信好友数目
    @SerialName("blackVids")val blackVidSet: Set<Long> = setOf(),
    val hasMore: Boolean = false,
):SyncKeyValue {
    /**
     * A getter with no backing field, so value always reads synckey.
     */
    override val value: Long get() = synckey
}
