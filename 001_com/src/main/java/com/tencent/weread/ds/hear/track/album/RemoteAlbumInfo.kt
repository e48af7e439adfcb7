/*
 * Decoded album response that keeps album info, its extras and users as raw JSON; a missing users
 * list decodes as empty.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class RemoteAlbumInfo(
    val albumInfo: JsonObject,
    val users: List<JsonObject> = emptyList(),
    val albumInfoExtra: JsonObject
)
