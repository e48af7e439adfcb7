/*
 * Loads album, track-list and track objects through CacheService.get, passing a loader block that
 * calls its service with false first and falls back to true when that result is not usable. All
 * three getters share one error path: any throwable is logged, the entry for that class and id is
 * removed, and null is returned. invalidateTrackVO removes a track entry and only logs if that
 * throws.
 */
package app.cache.album

import app.album.AlbumService
import app.central.AppLoggers
import app.central.CacheService
import app.track.getTrack
import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.track.album.AlbumVO
import datasource.result.getResult
import hear.tracklist.TrackListService
import hear.tracklist.TrackListVO

suspend fun CacheService.getAlbumVO(albumId: String): AlbumVO? {
    return try {
        this.get(AlbumVO::class, albumId) {
            // 先用 false 取一次，结果不可用时再用 true 取一次
            AlbumService.getAlbum(albumId, false).let {
                // Usable means success plus a non-null infoExtra, so a successful result with null
                // infoExtra still triggers the true call. If the first getAlbum call throws, there
                // is no fallback and the throwable goes to the outer catch.
                if (it.success && it.getOrThrow().infoExtra != null) {
                    it.getOrThrow()
                } else {
                    AlbumService.getAlbum(albumId, true).getOrThrow()
                }
            }
        }
    } catch (throwable: Throwable) {
        AppLoggers.logger().e("CacheService", "get ${AlbumVO::class} with $albumId failed", throwable)
        this.remove(AlbumVO::class, albumId)
        null
    }
}


suspend fun CacheService.getTrackListVO(trackListId: String): TrackListVO? {
    return try {
        this.get(TrackListVO::class, trackListId) {
            // 先用 false 取一次，失败时再用 true 取一次
            TrackListService.getTrackListWith(trackListId, false).let {
                // Unlike the album and track loaders, success alone is enough here and infoExtra
                // is not checked.
                if (it.success) {
                    it.getOrThrow()
                } else {
                    TrackListService.getTrackListWith(trackListId, true).getOrThrow()
                }
            }
        }
    } catch (throwable: Throwable) {
        AppLoggers.logger().e("CacheService", "get ${TrackListVO::class} with $trackListId failed", throwable)
        this.remove(TrackListVO::class, trackListId)
        null
    }
}


suspend fun CacheService.getTrackVO(trackId: String): TrackVO? {
    return try {
        this.get(TrackVO::class, trackId) {
            // 先用 false 取一次（异常视为不可用），结果不可用时再用 true 取一次
            runCatching {
                getResult(
                    "TrackService", "getTrack", trackId, false
                ) { getTrack(trackId, false) }
            }.getOrNull().let {
                if (it?.success == true && it.getOrThrow().infoExtra != null) {
                    it.getOrThrow()
                } else {
                    getResult(
                        "TrackService", "getTrack", trackId, false
                    ) { getTrack(trackId, true) }.getOrThrow()
                }
            }
        }
    } catch (throwable: Throwable) {
        AppLoggers.logger().e("CacheService", "get ${TrackVO::class} with $trackId failed", throwable)
        this.remove(TrackVO::class, trackId)
        null
    }
}

/**
 * Removal failures are logged and swallowed, so callers never see an exception.
 */
fun CacheService.invalidateTrackVO(trackId: String) {
    try {
        this.remove(TrackVO::class, trackId)
    } catch (throwable: Throwable) {
        AppLoggers.logger().e("CacheService", "invalidateTrackVO with $trackId failed", throwable)
    }
}
