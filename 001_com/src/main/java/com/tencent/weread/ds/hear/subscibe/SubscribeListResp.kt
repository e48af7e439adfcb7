/*
 * Serializable page of subscribed items with album data, an optional limit, a hasMore flag read
 * from the "hasmore" key, and a sync key.
 */
package com.tencent.weread.ds.hear.subscibe

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import sync.SyncKeyValue

@Serializable
data class SubscribeListResp(
    val items: List<UpdateSubscribeItemWithAlbum> = listOf(),
    val limitCount: Int? = null,
    @SerialName("hasmore")
    val hasMore: Boolean = false,
    val synckey: Long,
) : SyncKeyValue {
    /**
     * Meets SyncKeyValue by returning the decoded synckey.
     */
    override val value: Long
        get() = synckey
}
