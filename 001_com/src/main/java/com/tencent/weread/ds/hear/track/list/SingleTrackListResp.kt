/*
 * Holds a decoded track-list response. The list and its extra data stay raw JSON objects. Tracks,
 * users and album infos decode into typed lists, which are empty when absent, and paid tracks are
 * null when absent.
 */
package com.tencent.weread.ds.hear.track.list

import com.tencent.weread.ds.hear.track.TrackInfoWithExtra
import com.tencent.weread.ds.hear.track.album.AlbumInfoWithExtra
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import sync.SyncKeyValue

@Serializable
data class SingleTrackListResp(
    val synckey: Long,
    @SerialName("tracklist")
    val trackList: JsonObject,
    @SerialName("tracklistExtra")
    val trackListExtra: JsonObject,
    val tracks: List<TrackInfoWithExtra> = emptyList(),
    val users: List<JsonObject> = emptyList(),
    val albumInfos: List<AlbumInfoWithExtra> = emptyList(),
    val paidTracks: Set<String>? = null,
) : SyncKeyValue {
    /**
     * Reports synckey as the SyncKeyValue value.
     */
    override val value: Long
        get() = synckey
}
