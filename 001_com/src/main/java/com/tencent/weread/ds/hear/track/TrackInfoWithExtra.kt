/*
 * Pairs a track's raw JSON object with an optional extra JSON object.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Both fields stay untyped JsonObject, and trackInfoExtra is null when the key is missing.
 */
@Serializable
data class TrackInfoWithExtra(
    val trackInfo: JsonObject,
    val trackInfoExtra: JsonObject? = null,
)
