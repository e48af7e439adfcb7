/*
 * Serializable record of one subscribed item id, its subscription time and optional album strings.
 */
package com.tencent.weread.ds.hear.subscibe

import kotlinx.serialization.Serializable

@Serializable
data class SubscribeItemData(
    val itemId: String,
    val subscribeTime: Long,
    val albumInfo: String? = null,
    val albumInfoExtra: String? = null
)
