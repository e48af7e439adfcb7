package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Both parts stay raw JSON objects, so fields of any shape are accepted.
 */
@Serializable
data class TrackWithExtraTO(
    val trackInfo: JsonObject,
    val trackInfoExtra: JsonObject,
)
