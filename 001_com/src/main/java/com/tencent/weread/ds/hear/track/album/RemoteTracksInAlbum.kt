/*
 * Decoded list of an album's tracks together with raw JSON album info, extras and users; absent
 * lists decode as empty and paidTracks stays null when missing.
 */
package com.tencent.weread.ds.hear.track.album

import com.tencent.weread.ds.hear.track.TrackWithExtraTO
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import sync.SyncKeyValue

@Serializable
data class RemoteTracksInAlbum(
    val synckey: Long,
    val trackList: List<TrackWithExtraTO> = emptyList(),
    val users: List<JsonObject> = emptyList(),
    val albumInfoExtra: JsonObject,
    val albumInfo: JsonObject,
    val paidTracks: Set<String>? = null, // 一次性返回整个专辑中所有付费作品的 Id
) : SyncKeyValue {
    /**
     * Implements SyncKeyValue by returning synckey unchanged as value.
     */
    override val value: Long get() = synckey
}
