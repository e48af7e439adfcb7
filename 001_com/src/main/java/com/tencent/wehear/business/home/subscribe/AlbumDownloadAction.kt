/*
 * Starts an album's offline download: each call launches offlineAlbumCoroutine with the album's id
 * and type in the offline manager's own scope, returning without waiting for it.
 */
package com.tencent.wehear.business.home.subscribe

import com.tencent.weread.ds.hear.track.album.AlbumTO
import kotlinx.coroutines.launch
import app.audio.offline.offlineAlbumCoroutine

internal class AlbumDownloadAction(
    private val fragment: SubscribeFragment,
) : Function1<AlbumTO, Unit> {
    override fun invoke(album: AlbumTO) {
        val manager = fragment.audioOfflineManager
        manager.offlineScope.launch { manager.offlineAlbumCoroutine(album.albumId, album.type) }
    }
}
