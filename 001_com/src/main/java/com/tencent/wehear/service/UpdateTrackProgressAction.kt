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
        val albumService = service.getAlbumService()
        trackInfos.forEach { info ->
            if (!info.getOffline()) {
                AppLoggers.getDefaultLogger().i(
                    TagHelper.defaultTag(service),
                    "TrackProgressService trackId=${info.getTrackId()}, latestTrackRecord?.trackId=${record?.trackId}, data.source=${events.source}, latestTrackRecord.datasource=${record?.datasource}"
                )
                val id = info.getTrackId()
                albumService.updateTrackListenElapseTime(
                    id = id,
                    type = info.getType(),
                    offline = info.getOffline(),
                    datasource = if (record?.trackId == info.getTrackId()) record.datasource else events.source,
                    listenTime = info.getUpdatedAt() * 1_000L,
                    playListId = playListId,
                    playListType = playListType
                )
            }
        }
    }
}
