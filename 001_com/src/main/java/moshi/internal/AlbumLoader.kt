/*
 * For a subscribe request with a non-empty album id, returns the info of the album's cached view
 * object from the app-scope CacheService; any other request waits one second and returns null.
 */
package moshi.internal

import app.cache.album.getAlbumVO
import app.central.CacheService
import app.util2.CommonUtils
import com.tencent.weread.ds.hear.track.album.AlbumTO
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay

suspend fun loadAlbumTO(requestType: String, albumId: String?): AlbumTO? {
    return if (requestType == "subscribe" && !albumId.isNullOrEmpty()) {
        val cacheService = CommonUtils.getAppScope().get<CacheService>()
        val albumVO = cacheService.getAlbumVO(albumId)
        albumVO?.info
    } else {
        delay(TimeUnit.SECONDS.toMillis(1))
        null
    }

}
