/*
 * Fills a lazy list with one row per downloaded playlist and album pair, handing each row to
 * PlaylistItemContent along with the shared selection mode, playlists, check callback and
 * changedFlags.
 */
package com.tencent.wehear.business.home.subscribe

import androidx.compose.foundation.lazy.LazyListScope
import com.tencent.wehear.core.storage.entity.PlaylistOfflineInfo
import com.tencent.wehear.module.offline.PlaylistBasicInfo
import com.tencent.weread.ds.hear.track.album.AlbumVO
import app.subscribe.SubscribeListMode

internal class DownloadListContent(
    private val list: List<Pair<PlaylistOfflineInfo, AlbumVO>>,
    private val layout: DownloadManageLayout,
    private val mode: SubscribeListMode,
    private val playlists: List<PlaylistBasicInfo>,
    private val onItemChecked: (Pair<PlaylistOfflineInfo, AlbumVO>, Boolean) -> Unit,
    private val changedFlags: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        // Keys come from playlistId, so every entry needs a distinct playlistId, because Compose
        // lazy lists reject duplicate keys.
        p1.items(list.size, { list[it].first.playlistId }) { item ->
            PlaylistItemContent(layout, list, mode, playlists, onItemChecked, changedFlags)(item)
        }
    }
}
