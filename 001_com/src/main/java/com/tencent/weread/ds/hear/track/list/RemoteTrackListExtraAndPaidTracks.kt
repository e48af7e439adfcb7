/*
 * Carries an optional track-list extra as untyped JSON and an optional set of paidTracks strings.
 */
package com.tencent.weread.ds.hear.track.list

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
internal data class RemoteTrackListExtraAndPaidTracks(
    @SerialName("tracklistExtra")
    val trackListExtra: JsonObject? = null,
    val paidTracks: Set<String>? = null
)
