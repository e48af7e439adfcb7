/*
 * Reports an album's offline state through AlbumLocalService, with the request gate keyed by album
 * id through joinPreviousOrRun.
 */
package app.audio.offline

import app.cache.appScope
import app.service.coroutine.reportAlbumOfflineCoroutine
import com.tencent.wehear.service.AlbumLocalService

internal suspend fun playlistReportCoroutine(albumId: String) {
    val albumLocalService = appScope.get<AlbumLocalService>()
    albumLocalService.requestGate.joinPreviousOrRun("reportAlbumOffline-$albumId") {
        albumLocalService.reportAlbumOfflineCoroutine(albumId)
    }
}
