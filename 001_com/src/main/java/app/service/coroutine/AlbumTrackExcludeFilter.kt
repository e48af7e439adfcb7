package app.service.coroutine

import com.tencent.wehear.audio.whcache.model.VideoCacheInfoBackup
import com.tencent.wehear.service.AlbumIdWithType

// Accepts caches of the given album whose track is not among the excluded ones.
internal class AlbumTrackExcludeFilter(
    private val type: AlbumIdWithType,
    private val excludeTracks: List<String>?
) : (VideoCacheInfoBackup) -> Boolean {
    override fun invoke(p1: VideoCacheInfoBackup): Boolean {
        if (p1.albumId == type.albumId) {
            // A null excludeTracks accepts every cache of the album; caches of other albums are
            // always rejected.
            excludeTracks?.find { it == p1.trackId } ?: return true
        }
        return false
    }
}
