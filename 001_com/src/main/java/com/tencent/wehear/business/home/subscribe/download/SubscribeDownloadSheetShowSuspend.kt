/*
 * Collects the sheet's checked albums, asks the offline manager on the IO dispatcher whether their
 * ids fit the offline limit, and only then passes each album to onAlbumDownload, finishing with a
 * single onComplete call.
 */
package com.tencent.wehear.business.home.subscribe.download

import org.koin.core.context.GlobalContext.get
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.weread.ds.hear.track.album.AlbumTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SubscribeDownloadSheet.showSuspend(
    onComplete: () -> Unit,
    onAlbumDownload: (albumTO: AlbumTO) -> Unit
) {
    // Checked items whose album info is null are dropped here, so they count neither toward the
    // limit nor as downloads.
    val albumTOList = curList.filter { it.checked }.mapNotNull { it.albumPOJO.info }
    val canDownload = withContext(Dispatchers.IO) {
        get().get<AudioOfflineManager>().checkMaxOfflineCount(albumTOList.map(AlbumTO::albumId))
    }
    if (canDownload) {
        for (albumTO in albumTOList) {
            onAlbumDownload(albumTO)
        }
        if (albumTOList.isNotEmpty()) {
            onComplete()
        }
    }
}
