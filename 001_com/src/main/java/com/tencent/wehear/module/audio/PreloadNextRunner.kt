/*
 * Preloads the tracks that follow the current one in the playlist, after an optional 20-second
 * delay. It first removes the cache preload tasks for ids recorded by a previous pass and clears
 * the shared preloadedIds set. It then locates the current media id in playlistIds and walks on
 * from it. Each reachable track is loaded and recorded in preloadedIds, then handed either to
 * PreloadNextCoroutine on the IO dispatcher or to the preLoader. The walk stops when the list
 * ends, the scope is cancelled or a count or duration cap is hit.
 */
package com.tencent.wehear.module.audio

import android.app.Application
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.cache.task.CacheManager
import app.network.connectivity.NetworkConnectivityHolder
import app.network.connectivity.NetworkType
import app.util2.CommonUtils
import com.tencent.wehear.core.storage.entity.AlbumType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.koin.core.component.get

internal class PreloadNextRunner(
    private val skipDelay: Boolean,
    private val timeline: PlaylistAudioTimeline
) {
    suspend fun run(coroutineScope: CoroutineScope) {
        if (!skipDelay) {
            delay(20_000L)
        }
        // Query the connectivity state once through the application context
        NetworkConnectivityHolder.get(timeline.get<Application>()).currentState()
        // Runs only when auto preload is enabled or the device is on Wi-Fi; otherwise it returns
        // before touching the old preload tasks.
        if (!timeline.playbackConfig.isAutoPreloadEnabled() &&
            NetworkConnectivityHolder.get(timeline.context).currentState().networkType != NetworkType.WIFI
        ) {
            return
        }
        // Locking on the set itself keeps this clear consistent with the adds made in the loop
        // below.
        synchronized(timeline.preloadedIds) {
            timeline.preloadedIds.forEach { trackId ->
                CacheManager.removePreloadTask(trackId)
            }
            timeline.preloadedIds.clear()
        }
        val currentMetadata = timeline.metadata ?: return
        val id = currentMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: return
        val idList = timeline.playlistIds ?: return
        // The stored currentIndex is reused only if it is in range and still points at the playing
        // id; otherwise the list is searched again, and a result of -1 (id not in the list) ends
        // the run at the check below.
        if (timeline.currentIndex == -1 || timeline.currentIndex >= idList.size) {
            timeline.currentIndex = idList.indexOfFirst { it == id }
        } else if (idList[timeline.currentIndex] != id) {
            timeline.currentIndex = idList.indexOfFirst { it == id }
        }
        var currentIndexInList = timeline.currentIndex
        if (currentIndexInList < 0) {
            return
        }
        var totalDuration = 0L
        var index = 0
        var songTrackId: String
        while (coroutineScope.isActive) {
            // In repeat-one mode the walk moves backward through the list, otherwise forward;
            // stepping past either end makes getOrNull return null, which stops the loop.
            currentIndexInList += if (timeline.repeatMode == PlaybackStateCompat.REPEAT_MODE_ONE) -1 else 1
            songTrackId = idList.getOrNull(currentIndexInList) ?: break
            synchronized(timeline.preloadedIds) {
                timeline.preloadedIds.add(songTrackId)
            }
            val songTrack = timeline.loadTrack(songTrackId)
            val albumId = timeline.trackMap[songTrack.trackId]?.albumId
                ?: throw RuntimeException("get album info through track map failed")
            val album = timeline.getAlbumForAudio(songTrack.albumId)
            if (album != null) {
                val durationOffset = timeline.resolveDurationOffset(album, songTrack, forPreload = true)
                // Tracks whose offset is Long.MIN_VALUE or 0 are skipped without being counted;
                // for example, a Normal track of 240000 ms adds 240000 to totalDuration only when
                // it passes this test.
                if (durationOffset != Long.MIN_VALUE && durationOffset != 0L) {
                    index++
                    if (songTrack.type == AlbumType.Normal.value) {
                        totalDuration += songTrack.duration
                    }
                    if (timeline.playbackConfig.shouldPreloadAlbum() && songTrack.type == AlbumType.Normal.value) {
                        withContext(Dispatchers.IO) {
                            PreloadNextCoroutine(timeline, albumId, songTrack).apply { scope = this@withContext }.invoke()
                        }
                    } else {
                        timeline.preLoader.value.preload(
                            timeline.playbackConfig,
                            albumId,
                            songTrackId,
                            AlbumType.from(songTrack.type),
                            1,
                            CommonUtils.resolveDefaultInt(null, timeline.volumeRange.first)
                        )
                    }
                }
            }
            // Songs stop after three hours or 20 tracks, other types after 30 tracks
            index = if (songTrack.type == AlbumType.Normal.value) {
                if (totalDuration > 10_800_000L || index > 20) {
                    return
                } else {
                    index
                }
            } else {
                if (index > 30) {
                    return
                } else {
                    index
                }
            }
        }
    }
}
