/*
 * Resolves which track of the timeline's album to play for a requested media id, then starts it.
 * Seek instructions come from the bundle. While the album, its tracks or the requested track are
 * not yet available, the request is parked with setPendingSource, and an error is reported after
 * ten parked attempts for the same id. Retry state (the pending media id and the savedIndex
 * counter) lives on the timeline and is shared across calls. Once the track is found, the current
 * player is reused or a new one is created, the seek is applied, the next track is preloaded, and
 * the track and player are handed to startPlaybackFor.
 */
package com.tencent.wehear.module.audio

import android.os.Bundle
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.PlayProgress
import com.tencent.wehear.core.storage.entity.TrackEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class LoadTrackCoroutine(
    private val timeline: AlbumAudioTimeline,
    private val albumId: String,
    private val bundle: Bundle,
    private val requestedMediaId: String
) {
    suspend fun run() {
        // Missing keys read as -1. For seek_position, -1 means no seek, and -2, -3 and -4 are
        // sentinels resolved below. Any other value goes straight to seekTo.
        var seekPosition = bundle.getLong("seek_position", -1)
        val startPos = bundle.getLong("pos_start", -1)
        val percent = bundle.getFloat("percent", -1f)
        val mediaId = requestedMediaId
        var model: String? = null
        val album = timeline.getAlbum()
        val audioItem: TrackEntity
        
        if (album == null) {
            // Retry up to 10 times for the same media id before reporting an error
            if (mediaId != timeline.getPendingMediaId()) {
                // A new media id resets the counter, so each id gets its own ten attempts.
                timeline.setPendingMediaId(mediaId)
                timeline.setSavedIndex(0)
            }
            // Starting from 0, calls one to ten increment the counter and park the request. The
            // eleventh call reports the error and resets the counter to 0.
            if (timeline.getSavedIndex() < 10) {
                timeline.setSavedIndex(timeline.getSavedIndex() + 1)
                timeline.setPendingSource(Pair(mediaId, bundle))
            } else {
                timeline.setSavedIndex(0)
                // Connectivity only chooses which error code and message are sent.
                val op = com.tencent.wehear.util.network.NetworkMonitor.getInstance(timeline.getContext()).currentState()
                if (op.isConnected()) {
                    timeline.notifyError(-1006, "数据加载失败", null)
                } else {
                    timeline.notifyError(-1000, "数据加载失败，请联网后重试", null)
                }
            }
            return
        }
        
        // An empty track list while offline fails at once without counting. While online, it uses
        // the same ten-attempt counter.
        if (album.tracks.isEmpty()) {
            val op2 = com.tencent.wehear.util.network.NetworkMonitor.getInstance(timeline.getContext()).currentState()
            if (op2.isConnected()) {
                if (mediaId != timeline.getPendingMediaId()) {
                    timeline.setPendingMediaId(mediaId)
                    timeline.setSavedIndex(0)
                }
                if (timeline.getSavedIndex() < 10) {
                    timeline.setSavedIndex(timeline.getSavedIndex() + 1)
                    timeline.setPendingSource(Pair(mediaId, bundle))
                } else {
                    timeline.setSavedIndex(0)
                    timeline.notifyError(-1006, "数据加载失败", null)
                }
                timeline.setPendingSource(Pair(mediaId, bundle))
            } else {
                timeline.setSavedIndex(0)
                timeline.notifyError(-1000, "数据加载失败，请联网后重试", null)
            }
            return
        }
        
        // The placeholder loading id is rejected before the track search, with a "try later"
        // message when connected.
        if (mediaId == com.tencent.wehear.audio.placeholder.PlaceholderMedia.loadingMediaId()) {
            val op3 = com.tencent.wehear.util.network.NetworkMonitor.getInstance(timeline.getContext()).currentState()
            if (op3.isConnected()) {
                timeline.notifyError(-1006, "数据加载中，请稍后重试", null)
            } else {
                timeline.notifyError(-1000, "数据加载失败，请联网后重试", null)
            }
            return
        }
        
        // -2: resume from the stored play progress
        if (seekPosition == -2L) {
            // Stored progress is read on the IO dispatcher. Any negative result of
            // positionFromProgress collapses to -1, so no seek is made.
            var playProgress: PlayProgress? = withContext(
                context = Dispatchers.IO,
                block = { RecordLookupAction(mediaId).invoke() }
            )
            seekPosition = timeline.positionFromProgress(playProgress)
            if (seekPosition < 0) {
                seekPosition = -1
            }
        }
        
        // Linear search for the first track whose trackId matches. The index stays -1 when there
        // is none.
        var index = -1
        val iterator = album.tracks.iterator()
        var counter = 0
        while (iterator.hasNext()) {
            if (iterator.next().trackId == mediaId) {
                index = counter
                break
            }
            counter += 1
        }
        
        // The index is stored before the check, so the timeline's current index is -1 while the
        // request is parked.
        timeline.setCurrentIndex(index)
        if (index == -1) {
            if (mediaId != timeline.getPendingMediaId()) {
                timeline.setPendingMediaId(mediaId)
                timeline.setSavedIndex(0)
            }
            if (timeline.getSavedIndex() < 10) {
                timeline.setSavedIndex(timeline.getSavedIndex() + 1)
                timeline.setPendingSource(Pair(mediaId, bundle))
            } else {
                timeline.setSavedIndex(0)
                val op4 = com.tencent.wehear.util.network.NetworkMonitor.getInstance(timeline.getContext()).currentState()
                if (op4.isConnected()) {
                    timeline.notifyError(-1006, "数据加载失败", null)
                } else {
                    timeline.notifyError(-1000, "数据加载失败，请联网后重试", null)
                }
            }
            return
        }
        
        audioItem = album.tracks[timeline.getCurrentIndex()]
        // An unplayable track in an album with payType above 0 returns silently, with no error and
        // no player.
        if (!audioItem.canPlay && album.payType > 0) {
            return
        }
        
        val iSource = timeline.getCurrentPlayer()
        val mediaContent = timeline.getCurrentMetadata()
        model = bundle.getString("model")
        // The model falls back to the settings default. It only affects reuse for TTS tracks.
        if (model == null) {
            model = timeline.getSettings().defaultModel()
        }
        
        // The current player can be reused when it already holds this media (and, for TTS, the same model)
        var flag = (if (mediaContent?.getString("android.media.metadata.MEDIA_ID") == mediaId && iSource != null) 1 else 0)
        if ((flag != 0) && audioItem.type == AlbumType.TTS.value) {
            val curModel = mediaContent?.getString("model")
            flag = (if (model == curModel) 1 else 0)
        }
        
        // -3: seek from "pos_start", -4: seek by "percent"
        if (flag != 0) {
            if (seekPosition == -3L) {
                // Example: startPos 5000 gives -100 - 5000 = -5100. A startPos of 0 or below seeks
                // to 0.
                if (startPos > 0) {
                    seekPosition = -100 - startPos
                } else {
                    seekPosition = 0L
                }
            } else if (seekPosition == -4L) {
                if (percent <= 0f) {
                    seekPosition = 0L
                } else {
                    // The reused player's own duration metadata is scaled. For example, 200000 *
                    // 0.25 gives 50000.
                    seekPosition = (iSource!!.getMetadata().getLong("android.media.metadata.DURATION") * percent).toLong()
                }
            }
            if (seekPosition != -1L) {
                iSource!!.seekTo(seekPosition)
            }
            timeline.startPlaybackFor(audioItem, iSource!!)
        } else {
            // The new player is created before its seek value is resolved.
            val newPlayer = timeline.createPlayerFor(audioItem, model, album)
            if (seekPosition == -3L) {
                if (startPos > 0) {
                    seekPosition = -100 - startPos
                } else {
                    seekPosition = 0L
                }
            } else if (seekPosition == -4L) {
                if (percent <= 0f) {
                    seekPosition = 0L
                } else {
                    // This uses the track entity's duration, in the same -100 offset form as
                    // pos_start. For example, duration 300000 and percent 0.5 give -150100.
                    val duration = -100 - (audioItem.duration * percent)
                    seekPosition = duration.toLong()
                }
            }
            if (seekPosition == -3L) {
                if (startPos <= 0) {
                    seekPosition = 0L
                } else {
                    seekPosition = -100 - startPos
                }
            }
            // The player is dispatched to the timeline before it is seeked and started.
            timeline.dispatchPlayer(newPlayer)
            if (seekPosition != -1L) {
                newPlayer.seekTo(seekPosition)
            }
            newPlayer.start()
            val nextItem = timeline.findNextItemFor(album)
            if (nextItem != null) {
                // Background preloading of a Normal track runs as an IO job, whose handle is kept
                // through setLoadJob. Any other case records the preload key and asks the
                // preloader directly.
                if (timeline.getSettings().preloadInBackground() && nextItem.type == AlbumType.Normal.value) {
                    timeline.setLoadJob(
                        GlobalScope.launch(
                            context = Dispatchers.IO,
                            block = { PreloadAudioAction(timeline, nextItem).invoke() }
                        )
                    )
                } else {
                    timeline.setPreloadKey(nextItem.trackId)
                    timeline.getPreLoaderFor().preload(timeline.getSettings(), albumId, nextItem.trackId, AlbumType.fromValue(nextItem.type), 1)
                }
            }
            timeline.startPlaybackFor(audioItem, newPlayer)
        }
    }
}
