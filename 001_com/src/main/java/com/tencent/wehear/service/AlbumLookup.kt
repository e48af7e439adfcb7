/*
 * Fetches the album view object for this id from the app-scoped album local service's cache.
 */
package com.tencent.wehear.service

import app.util2.CommonUtils
import app.cache.album.getAlbumVO

class AlbumLookup internal constructor(private val albumId: String) {

    suspend fun run() =
        CommonUtils.getAppScope().get<AlbumLocalService>().cacheService.getAlbumVO(albumId)
}
