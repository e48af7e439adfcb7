/*
 * Serializable holder for two lists of offline info, one for playlists and one for tracks; each
 * defaults to an empty list.
 */
package com.tencent.wehear.business.home.subscribe

import com.tencent.wehear.core.storage.entity.PlaylistOfflineInfo
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import kotlinx.serialization.Serializable

@Serializable
data class PlaylistOfflineInfoList(
    var playlistOfflineList: List<PlaylistOfflineInfo> = listOf(),
    var trackOfflineList: List<TrackOfflineInfo> = listOf(),
)
