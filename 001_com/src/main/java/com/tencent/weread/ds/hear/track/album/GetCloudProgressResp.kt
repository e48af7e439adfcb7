/*
 * Decodes a cloud progress response whose album, track and track-list parts stay as raw optional
 * JSON, and exposes its required synckey as SyncKeyValue.value.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import sync.SyncKeyValue

@Serializable
data class GetCloudProgressResp(
    val albumInfo: JsonObject? = null,
    val trackInfo: JsonObject? = null,
    val albumInfoExtra: JsonObject? = null,
    val paidTracks: Set<String>? = null,
    val deviceId: String? = null,
    @SerialName("tracklist") val trackListInfo: JsonObject? = null,
    val trackListExtra: JsonObject? = null,
    val synckey: Long,
) : SyncKeyValue {
    override val value: Long get() = synckey
}
