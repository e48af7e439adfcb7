/*
 * Like UpdateSubscribeItem, but flag is an Int, subscribeTime is added, and album data stays raw
 * JsonObject, null when absent.
 */
package com.tencent.weread.ds.hear.subscibe

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class UpdateSubscribeItemWithAlbum (
    val itemId: String,
    val type: Int,
    val flag: Int,
    val subscribeTime: Long,
    val albumInfo: JsonObject? = null,
    val albumInfoExtra: JsonObject? = null,
)
