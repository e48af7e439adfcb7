/*
 * Subscribes the fragment's album while tracks are downloaded: subscribeTracks wraps the album id
 * in a one-item list and hands it to the AlbumService from the app scope with the flag true. Any
 * Throwable is logged at info level and not rethrown.
 */
package com.tencent.wehear.business.album

import app.album.AlbumService
import app.central.AppLoggers
import app.activity.LogTagOwner
import app.util2.CommonUtils

class AlbumTrackDownloadSubscribeJob(
    private val fragment: AlbumTrackDownloadSelectFragment,
    private val layout: AlbumTrackDownloadListLayout
) {
    suspend fun subscribeTracks() {
        try{
            val item = listOf(fragment.getAlbumId())
            CommonUtils.appScope.get<AlbumService>().subscribe(item, true)
        }catch (t: Throwable) {
            AppLoggers.logger.i(layout.TAG, "add subscribe when download, but throw SubscribeCountOverflowException. ")
        }
    }
}

private val AlbumTrackDownloadListLayout.TAG: String get() = LogTagOwner.TagHelper.defaultTag(this)
