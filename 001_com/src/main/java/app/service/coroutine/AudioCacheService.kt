/*
 * Totals or maps the cached byte counts of audio tracks, selected by album list, by excluded track
 * ids, or by an explicit track list. Each public method switches to the IO dispatcher and calls an
 * internal fetch method with a callback. The callback folds each VideoCacheInfoBackup into a local
 * sum or map, which the method returns after withContext finishes. The fetch methods pass that
 * callback on to the per-album, exclude-list or per-track iteration functions.
 */
package app.service.coroutine

import android.content.Context
import app.central.AppLoggers
import audio.player.AudioStorage
import com.tencent.wehear.audio.whcache.model.VideoCacheInfoBackup
import com.tencent.wehear.service.AlbumIdWithType
import com.tencent.wehear.service.TrackWithAlbumIdAndType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AudioCacheService(
    context: Context,
    val storage: AudioStorage
) {

    /**
     * Adds the cachedSize of every item the fetch reports, so items of 100 and 250 give 350. An
     * empty result gives 0.
     */
    suspend fun calculateAudioCacheSizeByAlbumList(albumIds: List<AlbumIdWithType>, excludeTrackIds: List<String>): Long {
        var cacheSize = 0L
        withContext(Dispatchers.IO) {
            fetchCacheInfo(albumIds, excludeTrackIds) {
                cacheSize += it.cachedSize
            }
        }
        return cacheSize
    }

    suspend fun calculateAudioCacheSizeByExcludeTrackList(excludeTrackIds: List<String>): Long {
        var cacheSize = 0L
        withContext(Dispatchers.IO) {
            fetchCacheInfoByExcludeTracks(excludeTrackIds) {
                cacheSize += it.cachedSize
            }
        }
        return cacheSize
    }

    suspend fun calculateAudioCacheSizeByTrackList(trackList: List<TrackWithAlbumIdAndType>): Long {
        var cacheSize = 0L
        withContext(Dispatchers.IO) {
            fetchCacheInfoByTracks(trackList) {
                cacheSize += it.cachedSize
            }
        }
        return cacheSize
    }

    /**
     * Keys each item's cachedSize by its trackId. Items with a null trackId are skipped, and a
     * repeated trackId keeps the last size reported. The whole map so far is logged after every
     * item.
     */
    suspend fun getAudioCacheSizeByTrackList(trackList: List<TrackWithAlbumIdAndType>): Map<String, Long> {
        val result = mutableMapOf<String, Long>()
        withContext(Dispatchers.IO) {
            fetchCacheInfoByTracks(trackList) {
                it.trackId?.let { trackId -> result[trackId] = it.cachedSize }
                AppLoggers.getDefaultLogger().debug("AudioCacheV2Service", "getAudioCacheSizeByTrackList:$result")
            }
        }
        return result
    }

    /**
     * A null exclusion list stays null, while a list holding only blank ids becomes an empty list.
     */
    internal suspend fun fetchCacheInfo(albumList: List<AlbumIdWithType>, excludeTrackIds: List<String>?, action: suspend (item: VideoCacheInfoBackup) -> Unit) {
        val tempCacheInfoList = arrayListOf<VideoCacheInfoBackup>()
        // blank track ids are not used for exclusion
        val excludeIds = excludeTrackIds?.filterNot { it.isBlank() }
        withContext(Dispatchers.IO) {
            eachAudioCacheByAlbumListCoroutine(albumList,tempCacheInfoList, excludeIds, action)
        }
    }

    internal suspend fun fetchCacheInfoByExcludeTracks(excludeTrackIds: List<String>, action: suspend (item: VideoCacheInfoBackup) -> Unit) {
        withContext(Dispatchers.IO) {
            eachAudioCacheByExcludeTrackListCoroutine(excludeTrackIds, action)
        }
    }

    internal suspend fun fetchCacheInfoByTracks(trackList: List<TrackWithAlbumIdAndType>, action: suspend (trackCacheInfo: VideoCacheInfoBackup) -> Unit) {
        withContext(Dispatchers.IO) {
            eachAudioCacheByTrackListCoroutine(trackList, action)
        }
    }
}
