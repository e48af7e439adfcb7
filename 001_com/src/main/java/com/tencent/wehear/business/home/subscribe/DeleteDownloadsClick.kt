package com.tencent.wehear.business.home.subscribe

import androidx.compose.runtime.MutableState
import com.tencent.wehear.module.offline.PlaylistBasicInfo
import com.tencent.weread.ds.hear.track.TrackVO

/**
 * The operate card's delete tap: hands the selected playlists, their resolved tracks and the
 * downloaded size to the layout's clear action. Without resolved tracks there is nothing to
 * delete and the tap is ignored.
 */
internal class DeleteDownloadsClick(
    private val trackSizes: MutableState<List<TrackVO>>,
    private val layout: DownloadManageLayout,
    private val downloadedSize: MutableState<Long>,
    private val playlists: List<PlaylistBasicInfo>,
) : () -> Unit {
    override fun invoke() {
        val tracks = trackSizes.value
        if (tracks.isNotEmpty()) {
            layout.onClearDownloadAction?.invoke(downloadedSize.value, playlists, tracks)
        }
    }
}
