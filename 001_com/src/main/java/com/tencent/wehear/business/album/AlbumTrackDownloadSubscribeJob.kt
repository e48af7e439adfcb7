package com.tencent.wehear.business.album

import app.album.AlbumService
import app.central.AppLoggers

class AlbumTrackDownloadSubscribeJob(
    private val fragment: AlbumTrackDownloadSelectFragment,
    private val layout: AlbumTrackDownloadListLayout
) {
    /**
     * Any failure is only logged, so the download flow continues without the subscription.
     */
    suspend fun subscribeTracks() {
        try{
            val item = listOf(fragment.albumId)
            AlbumService.subscribe(item, true)
        }catch (t: Throwable) {
            AppLoggers.logger.i(layout.TAG, "add subscribe when download, but throw SubscribeCountOverflowException. ")
        }
    }
}
