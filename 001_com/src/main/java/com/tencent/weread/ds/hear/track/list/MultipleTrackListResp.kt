/*
 * Holds track lists and tracks as untyped JSON objects rather than typed models.
 */
package com.tencent.weread.ds.hear.track.list

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
internal data class MultipleTrackListResp(
    @SerialName("tracklists")
    val trackLists: List<JsonObject> = emptyList(),
    val tracks: List<JsonObject> = emptyList()
)
