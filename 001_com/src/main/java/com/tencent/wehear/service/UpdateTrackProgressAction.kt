/*
 * Pushes collected track progress to the album service, making one updateTrackListenElapseTime
 * call per entry whose offline flag is false, tagged with the play list ID and type.
 */
package com.tencent.wehear.service

import app.central.AppLoggers
import com.tencent.wehear.core.storage.entity.AlbumPlayRecord
import app.service.coroutine.TrackDownloadInfo
import app.activity.LogTagOwner.TagHelper
import app.trackprogress.TrackProgressService.TrackProgressEvents

class UpdateTrackProgressAction(
    private val trackInfos: List<TrackDownloadInfo>,
    private val service: MineService,
    private val record: AlbumPlayRecord?,
    private val events: TrackProgressEvents,
    private val playListId: String,
    private val playListType: String
) {
    suspend fun run() {
        val albumService = service.albumService
        trackInfos.forEach { info ->
            if (!info.offline) {
                AppLoggers.getDefaultLogger().i(
                    TagHelper.defaultTag(service),
                    "TrackProgressService trackId=${info.trackId}, latestTrackRecord?.trackId=${record?.trackId}, data.source=${events.source}, latestTrackRecord.datasource=${record?.datasource}"
                )
                val id = info.trackId
                // trackExtra uses the latest play record's datasource only when that record's
                // track matches this entry, and otherwise the batch's event source; updateTime is
                // updatedAt times 1000, so 1500 becomes 1500000, computed as a Long.
                albumService.updateTrackListenElapseTime(
                    trackId = id,
                    progress = info.type,
                    keepExisting = info.offline,
                    trackExtra = if (record?.trackId == info.trackId) record.datasource else events.source,
                    updateTime = info.updatedAt * 1_000L,
                    playListId = playListId,
                    playListSource = playListType
                )
            }
        }
    }
}
