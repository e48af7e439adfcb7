/*
 * Serializable response pairing raw JSON extra-info objects with TrackProgressTO entries; a
 * missing list decodes as empty.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class TrackExtraResp(
    val trackInfoExtra: List<JsonObject> = emptyList(),
    val trackProgress: List<TrackProgressTO> = emptyList(),
)
