package com.tencent.wehear.module.audio

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.central.AppLoggers as Logs
import app.data2.PerformanceMonitor
import playback.PlaybackRecord
import app.activity.LogTagOwner
import app.hear.jsontype.TrackListType

/**
 * Each start call launches its own coroutine in scope, so two quick calls can run their track
 * selection concurrently.
 */
class PlaylistAudioTimeline : LogTagOwner {

    fun start(trackListType: String, albumId: String, playlistId: String, trackId: String, extras: Bundle) {
        scope.launch {
            if (trackListType != TrackListType.ALBUM.typeName) {
                // Playlist info is fetched only for non-album list types, in a sibling coroutine
                // that start never waits for.
                scope.launch(Dispatchers.IO) {
                    loadPlaylistInfo(albumId, playlistId)
                }
            }

            // Child of the start coroutine, but not joined; track selection below proceeds without
            // waiting for it.
            launch(Dispatchers.IO) {
                trackListLoadWaiter()
            }

            var targetTrackId = trackId
            val extraStartAction = extras.getInt("start_extra_action")
            Logs.logger().info(TAG, "start extraStartAction = $extraStartAction")

            // actions 1 and 2 step to the next or previous track, depending on the play order
            if (extraStartAction == 1 || extraStartAction == 2) {
                val list = watchList
                if (list == null) {
                    // the list is not loaded yet, keep the request for later
                    pendingStart = Pair(trackId, extras)
                    return@launch
                }
                // indexOfFirst gives -1 when trackId is absent, so nothing is played for an
                // unknown track.
                val index = list.indexOfFirst { it == trackId }
                if (index < 0) {
                    Logs.logger().error(
                        TAG,
                        "timeline:${this@PlaylistAudioTimeline.hashCode()}, not in list: albumId = $albumId; playlistId = $playlistId; trackId = $trackId",
                        null
                    )
                    return@launch
                }
                // Order 1 swaps the direction: action 1 then takes the previous entry and action 2
                // the next one.
                if (extraStartAction == 1 && order != 1 || extraStartAction == 2 && order == 1) {
                    // getOrNull gives null past the end, so at the last track a toast is shown and
                    // playback stays unchanged.
                    val next = list.getOrNull(index + 1)
                    if (next == null) {
                        Logs.logger().error(
                            TAG,
                            "timeline:${this@PlaylistAudioTimeline.hashCode()}, get next failed: index = $index; extraStartAction = $extraStartAction; order = $order; albumId = $albumId; playlistId = $playlistId;trackId = $trackId",
                            null
                        )
                        host.showToast("\u5f53\u524d\u5df2\u662f\u5217\u8868\u6700\u540e\u4e00\u9996", true)
                        return@launch
                    }
                    targetTrackId = next
                } else {
                    // At index 0 this asks for -1 and yields null, giving the first-track toast.
                    val prev = list.getOrNull(index - 1)
                    if (prev == null) {
                        Logs.logger().error(
                            TAG,
                            "timeline:${this@PlaylistAudioTimeline.hashCode()}, get prev failed: index = $index; extraStartAction = $extraStartAction; order = $order; albumId = $albumId; playlistId = $playlistId; trackId = $trackId",
                            null
                        )
                        host.showToast("\u5f53\u524d\u5df2\u662f\u5217\u8868\u7b2c\u4e00\u9996", true)
                        return@launch
                    }
                    targetTrackId = prev
                }
            }

            // Compared before currentMediaId is overwritten; mediaChanged is only ever raised
            // here, never cleared.
            if (targetTrackId != currentMediaId.get()) {
                mediaChanged = true
            }
            currentMediaId.set(targetTrackId)
            started = true

            PerformanceMonitor.monitor(PlaylistAudioTimeline::class.java, "start") {
                startPlay(extras, targetTrackId)
                // Loading state and timeline are updated on Main only after startPlay has
                // returned.
                withContext(Dispatchers.Main) {
                    setLoading(false)
                    notifyTimelineChanged()
                    updatePlaying(false)
                }
            }
        }
    }

    fun stop(record: PlaybackRecord, metadata: MediaMetadataCompat, position: Long, duration: Long, playedTime: Long) {
        scope.launch {
            progressJob?.cancel(null)
            reportStop(record, metadata, position, duration, playedTime)
            scope.cancel(null)
        }.invokeOnCompletion {
            // Runs however the stop job ends, so the scope is cancelled even if reportStop throws
            // or the job is cancelled first.
            scope.cancel()
        }
    }
}
