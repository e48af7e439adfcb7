/*
 * Serializable draft reply holding a raw JSON track sketch and users, both required when decoding.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class TrackDraftResp(
    val sketchTrack: JsonObject,
    val users: List<JsonObject>
)
