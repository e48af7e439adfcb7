/*
 * Loads the album view object for albumId through the service's album cache.
 */
package app.service.coroutine

import app.cache.album.getAlbumVO
import com.tencent.wehear.service.MineService

suspend fun LoadAlbumForPlayingState(service: MineService, albumId: String) =
    service.albumService.cacheService.getAlbumVO(albumId)
