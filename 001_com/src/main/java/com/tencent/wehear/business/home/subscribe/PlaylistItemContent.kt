package com.tencent.wehear.business.home.subscribe

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import com.tencent.wehear.core.storage.entity.PlaylistOfflineInfo
import com.tencent.wehear.module.offline.PlaylistBasicInfo
import com.tencent.weread.ds.hear.track.album.AlbumVO
import app.subscribe.SubscribeListMode

/**
 * Row content for the download-manage list; each call draws the playlist at the given index.
 */
internal class PlaylistItemContent(
    private val layout: DownloadManageLayout,
    private val playlists: List<Pair<PlaylistOfflineInfo, AlbumVO>>,
    @JvmField val displayState: SubscribeListMode,
    private val playlistInfos: List<PlaylistBasicInfo>,
    private val onItemChecked: (Pair<PlaylistOfflineInfo, AlbumVO>, Boolean) -> Unit,
    @JvmField val changedFlags: Int,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        // Compose change flags: mark whether the index changed, skip when nothing did
        var changed = changed
        if (changed and 0x70 == 0) {
            changed = changed or if (composer.changed(index)) 0x20 else 0x10
        }
        if (changed and 0x2d1 == 0x90 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Index must be within playlists, or this throws.
        val playlist = playlists[index]
        val flags = changedFlags shr 3

        // Shifting changed right by 3 moves the index bits from 0x70 down to 0xE, e.g. 0x20
        // becomes 0x4.
        layout.DownloadInfoItem(
            index, playlist, displayState, playlistInfos, onItemChecked,
            composer, 0x41040 or (changed shr 3 and 0xE) or (flags and 0x380) or (flags and 0xE000)
        )
    }
}
