/*
 * Pairs two nullable album JSON objects, kept as raw JsonObject trees instead of typed models.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class RnAlbumItem(
    val albumInfo: JsonObject?,
    val albumInfoExtra: JsonObject?
)
