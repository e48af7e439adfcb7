/*
 * Loads an album's tracks through the layout's cached loader and, when they are found, hands them
 * to the layout's clear-download callback. The callback gets the current offline size, a single
 * playlist descriptor built from the pair's id and type, and the tracks. Nothing is removed when
 * the lookup returns null or the callback is unset.
 */
package com.tencent.wehear.business.home.subscribe

import com.tencent.wehear.business.home.subscribe.DownloadManageLayout.Helpers.loadTracksWithCache
import androidx.compose.runtime.MutableState
import app.central.AppLoggers
import kotlin.collections.listOf
import com.tencent.wehear.core.storage.entity.PlaylistOfflineInfo
import com.tencent.wehear.module.offline.PlaylistBasicInfo
import com.tencent.weread.ds.hear.track.album.AlbumVO

class RemoveAlbumOfflineAction(
    private val layout: DownloadManageLayout,
    private val playlistPair: Pair<PlaylistOfflineInfo, AlbumVO>,
    private val albumId: String,
    private val downloadTag: String,
    private val offlineSizeState: MutableState<Long>
) {
    suspend fun run() {
        AppLoggers.defaultLogger.info(layout.TAG, "remove album offline invoked.")
        val playlistType = playlistPair.first.playlistType
        // Looked up by playlist type and albumId; a null result ends the action after the first
        // log line.
        val tl = layout.loadTracksWithCache(playlistType, albumId)
        if (tl != null) {
            val playlistId = playlistPair.first.playlistId
            AppLoggers.defaultLogger.info(layout.TAG, "do remove album offline, playlistId=$playlistId, playlistType=$playlistType, size =" + "$downloadTag, trackList size = ${tl.size} ")
            // A safe call, so the action does nothing when no callback is registered; the size is
            // read from the state at the moment of the call.
            layout.onClearDownloadAction?.invoke(
                offlineSizeState.value,
                listOf(PlaylistBasicInfo(playlistId, playlistType)),
                tl
            )
        }
    }
}
