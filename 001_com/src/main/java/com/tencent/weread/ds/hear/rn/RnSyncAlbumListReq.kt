/*
 * Serializable request with an album id and a raw JSON object; a missing selectMode decodes as
 * false.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class RnSyncAlbumListReq(
    val albumId: String,
    val standard: JsonObject,
    val selectMode: Boolean = false,
)
