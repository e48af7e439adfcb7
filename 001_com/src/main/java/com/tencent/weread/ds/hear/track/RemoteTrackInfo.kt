/*
 * Serializable holder for a track's raw JSON info and extras; missing users decode as an empty
 * list.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class RemoteTrackInfo(
    val trackInfo: JsonObject,
    val trackInfoExtra: JsonObject,
    val users: List<JsonObject> = emptyList()
)
