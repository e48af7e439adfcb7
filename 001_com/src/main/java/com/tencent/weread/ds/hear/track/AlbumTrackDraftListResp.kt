/*
 * Serializable response that keeps sketch tracks and users as raw, untyped JSON objects.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class AlbumTrackDraftListResp(
    val sketchTrackList: List<JsonObject>,
    val users: List<JsonObject>,
)
