package app.audio.offline

import app.cache.appScope
import app.service.coroutine.ReportAlbumOfflineCoroutine
import com.tencent.wehear.service.AlbumLocalService

/**
 * Reports the album's offline state through the request gate, keyed per album.
 */
private suspend fun playlistReportCoroutine(albumId: String) {
    val albumLocalService = appScope.get<AlbumLocalService>()
    albumLocalService.requestGate.execute("reportAlbumOffline-$albumId", ReportAlbumOfflineCoroutine(albumLocalService, albumId))
}
