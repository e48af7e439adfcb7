/*
 * Carries an album's AlbumTO alongside raw JSON users, which default to empty when absent.
 */
package com.tencent.weread.ds.hear.album

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class RemoteAlbumInfo(
    val albumInfo: AlbumTO,
    val users: List<JsonObject> = emptyList(),
    val albumInfoExtra: JsonObject,
)
