package app.service.coroutine

import app.cache.album.getAlbumVO
import com.tencent.wehear.service.MineService

/**
 * Reads the album for albumId through the album service's cache service.
 */
suspend fun LoadAlbumForPlayingState(service: MineService, albumId: String) =
    getAlbumVO(service.albumService.cacheService, albumId)
