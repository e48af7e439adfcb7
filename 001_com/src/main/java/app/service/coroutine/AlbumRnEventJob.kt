/*
 * Drops one album's cached AlbumVO from the service cache, then loads the album again through
 * AlbumService.
 */
package app.service.coroutine

import app.album.AlbumService
import com.tencent.weread.ds.hear.track.album.AlbumVO
import com.tencent.wehear.service.AlbumLocalService

/**
 * album rn 跨端下，跟本地专辑相关的事件传送
 * */
class AlbumRnEventJob(private val service: AlbumLocalService, private val albumId: String) {

    suspend fun run() {
        // 移除该专辑的 AlbumVO 缓存
        val cacheService = service.cacheService
        val typeToken = AlbumVO::class
        // The cache entry is keyed by the AlbumVO class together with the album id.
        cacheService.remove(typeToken, albumId)
        AlbumService.getAlbum(albumId, true)
    }
}
