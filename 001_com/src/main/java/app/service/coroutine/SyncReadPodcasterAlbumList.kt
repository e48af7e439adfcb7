/*
 * Runs the mine sync under requestGuard with key "syncMine", then resolves each album in
 * mineInfoLiveData's list to its cached AlbumTO.
 */
package app.service.coroutine

import app.cache.album.getAlbumVO
import com.tencent.weread.ds.hear.track.album.AlbumTO
import com.tencent.wehear.service.MineService

suspend fun MineService.syncReadPodcasterAlbumList(): List<AlbumTO>? {
    requestGuard.run("syncMine") { syncMineCoroutine() }

    val mineInfo = mineInfoLiveData.value
    val albumListInfo = mineInfo?.albumListInfo
    // Null when the mine info or its album list is missing or empty.
    if (albumListInfo == null || albumListInfo.isEmpty()) {
        return null
    }
    // Entries with no cached album data are dropped.
    return albumListInfo.mapNotNull {
        this.albumService.cacheService.getAlbumVO(it)?.info
    }
}
