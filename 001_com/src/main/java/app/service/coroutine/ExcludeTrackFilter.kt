package app.service.coroutine

import com.tencent.wehear.audio.whcache.model.VideoCacheInfoBackup

// Accepts caches whose track is not in the given list.
internal class ExcludeTrackFilter(val trackList: List<String>) : (VideoCacheInfoBackup) -> Boolean {
    override fun invoke(param: VideoCacheInfoBackup): Boolean {
        // Same as the list not containing trackId; an empty list accepts everything.
        return trackList.map { it == param.trackId }.none { it }
    }
}
