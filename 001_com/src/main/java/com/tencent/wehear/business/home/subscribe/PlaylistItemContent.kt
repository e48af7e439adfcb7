/*
 * Holds what a row of downloaded playlists needs. Invoking it with an index picks that pair of
 * offline info and album. The layout's DownloadInfoItem then draws the pair with the current
 * display mode, the playlist infos and the check callback.
 */
package com.tencent.wehear.business.home.subscribe

import androidx.compose.runtime.Composable
import com.tencent.wehear.core.storage.entity.PlaylistOfflineInfo
import com.tencent.wehear.module.offline.PlaylistBasicInfo
import com.tencent.weread.ds.hear.track.album.AlbumVO
import app.subscribe.SubscribeListMode

internal class PlaylistItemContent(
    private val layout: DownloadManageLayout,
    private val playlists: List<Pair<PlaylistOfflineInfo, AlbumVO>>,
    @JvmField val displayState: SubscribeListMode,
    private val playlistInfos: List<PlaylistBasicInfo>,
    private val onItemChecked: (Pair<PlaylistOfflineInfo, AlbumVO>, Boolean) -> Unit,
    @JvmField val changedFlags: Int,
) {
    /**
     * Draws the row at [index]; the Compose compiler adds the change tracking that lets an
     * unchanged index skip.
     */
    @Composable
    operator fun invoke(index: Int) {
        // index must lie in 0 until playlists.size, or this read throws.
        val playlist = playlists[index]
        layout.DownloadInfoItem(index, playlist, displayState, playlistInfos, onItemChecked)
    }
}
