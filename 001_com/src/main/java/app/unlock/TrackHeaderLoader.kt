/*
 * Starts coroutines in the caller's scope that fetch the album from CacheService and, when a track
 * id is given, the track too. Each result is written into Compose state. The two fetches are
 * separate child coroutines, so neither waits on the other.
 */
package app.unlock

import androidx.compose.runtime.MutableState
import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.track.album.AlbumVO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.central.CacheService
import app.cache.album.getAlbumVO
import app.cache.album.getTrackVO
import org.koin.core.scope.Scope

class TrackHeaderLoader {
    companion object {
        fun CoroutineScope.load(
            koin: Scope,
            curTrackId: String?,
            albumId: String,
            albumVO: MutableState<AlbumVO?>,
            trackVO: MutableState<TrackVO?>,
        ) {
            launch {
                // CacheService is resolved from the Koin scope inside each coroutine.
                val cacheService = koin.get<CacheService>()
                val it = cacheService.getAlbumVO(albumId)
                // A null cache result leaves the previous value, so an already loaded album is not
                // cleared.
                if (null != it) {
                    albumVO.value = it
                }
            }
            // With a null curTrackId no track fetch is started and trackVO keeps its value.
            if (null != curTrackId) {
                launch {
                    val cacheService = koin.get<CacheService>()
                    val it = cacheService.getTrackVO(curTrackId)
                    if (null != it) {
                        trackVO.value = it
                    }
                }
            }
        }
    }
}
