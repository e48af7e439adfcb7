/*
 * Reacts to a batch of track progress events. For an auto-play trigger it may resume the single
 * reported track, and for any source it gathers non-negative progress into TrackDownloadInfo
 * entries. The latest album play record is read on the IO dispatcher first. That record and the
 * entries go to UpdateTrackProgressAction, which is launched on the service scope.
 */
package com.tencent.wehear.service

import android.os.Bundle
import app.logger2
import app.central.AppLoggers
import app.audio.connect.PlayListKey
import app.service.coroutine.TrackDownloadInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import app.activity.LogTagOwner.TagHelper
import bundles.putPlayListInfo
import app.trackprogress.TrackProgressService.TrackProgressEvents

class TrackProgressCollector(private val service: MineService) {
    suspend fun collect(events: TrackProgressEvents) {
        logger2.e(TagHelper.defaultTag(service), "collectLatest: $events")
        val trackInfos = mutableListOf<TrackDownloadInfo>()
        val latestTrackRecord =
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { LatestTrackRecordLoader(service).load() }
        val playListId = events.playListId
        val playListType = events.playListType.name
        AppLoggers.getDefaultLogger().i(
            TagHelper.defaultTag(service),
            "TrackProgressService.eventBus.eventFlow data = $events"
        )
        if (events.source == "triggerAutoPlay") {
            // singleOrNull yields null for zero events or for several events, so an auto-play
            // batch with more than one event is ignored entirely.
            val data = events.events.singleOrNull()
            if (data != null) {
                val albumId = data.albumId
                val trackProgress = data.progress
                val trackId = trackProgress.trackId
                val progress = data.progressForNative
                val isDeviceIdMatched = data.isDeviceIdMatched
                val lastListenTime = trackProgress.lastListenTime
                // Auto-play is skipped while audio is already playing or a room is active, but the
                // progress is still collected below.
                if (service.audioServiceConnection.isPlaying()) {
                } else if (!service.roomScopeManager.isRoomActive()) {
                    // These Ref holders are passed by reference, so whatever AlbumProgressUpdater
                    // writes to the seek progress or the auto-play flag is seen by the checks
                    // below; the flag starts as true.
                    val entry = Ref.LongRef()
                    entry.element = progress
                    val expandedState = Ref.BooleanRef()
                    expandedState.element = true
                    if (isDeviceIdMatched) {
                        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                            AlbumProgressUpdater(service, trackId, entry, expandedState, playListId, playListType).run()
                        }
                    }
                    AppLoggers.getDefaultLogger().i(
                        TagHelper.defaultTag(service),
                        "TrackProgressService.eventBus.eventFlow shouldAutoPlay = ${expandedState.element}"
                    )
                    if (expandedState.element) {
                        val connection = service.audioServiceConnection
                        val bundle = Bundle()
                        putPlayListInfo(bundle, PlayListKey(playListId, playListType, albumId, events.timestamp), null)
                        // A negative progress sends seek_position -2 alone; otherwise -4 is sent
                        // with percent equal to progress / 100, so 4500 gives 45.0.
                        if (entry.element < 0L) {
                            bundle.putLong("seek_position", -2L)
                        } else {
                            bundle.putLong("seek_position", -4L)
                            bundle.putFloat("percent", (entry.element.toFloat() / 100f))
                        }
                        connection.play2(trackId, bundle)
                    }
                }
                // Progress of -1 or less is not collected, and the same rule holds in the loop for
                // other sources.
                if (progress > -1L) {
                    trackInfos.add(TrackDownloadInfo(trackId, progress.toInt(), isDeviceIdMatched, lastListenTime))
                }
            }
        } else {
            events.events.forEach { data ->
                val currentProgress = data.progress
                val trackId = currentProgress.trackId
                val progress = data.progressForNative
                val isDeviceIdMatched = data.isDeviceIdMatched
                val lastListenTime = currentProgress.lastListenTime
                if (progress > -1L) {
                    trackInfos.add(TrackDownloadInfo(trackId, progress.toInt(), isDeviceIdMatched, lastListenTime))
                }
            }
        }
        // The launch is not awaited, so collect returns before the album service updates run.
        if (trackInfos.isNotEmpty()) {
            service.serviceScope.launch(kotlinx.coroutines.Dispatchers.IO) {
                UpdateTrackProgressAction(trackInfos, service, latestTrackRecord, events, playListId, playListType).run()
            }
        }
    }
}
