/*
 * Looks up an album by id through the service's cache service and passes on its nullable result
 * unchanged.
 */
package app.service.coroutine

import app.cache.album.getAlbumVO
import com.tencent.wehear.service.GlobalBtnService
import com.tencent.weread.ds.hear.track.album.AlbumVO

class FetchAlbumCoroutine(
    private val service: GlobalBtnService,
    private val albumId: String,
) {
    suspend fun fetch(): AlbumVO? {
        return service.cacheService.getAlbumVO(albumId)
    }
}
