/*
 * Brings a track list's stored play state up to a newer server version. If the requested list is
 * the one now playing, it queues a data-source-updated command for the audio service, posts the
 * list's params on the event bus and saves nothing. Otherwise it fetches the list's tracks and,
 * for the first track, stops playback. It then saves a new album play record together with a
 * play-list record. The return value is what the DAO save gives, or null when the playing list was
 * refreshed or no track came back.
 */
package com.tencent.wehear.service

import android.os.Bundle
import app.central.AppLoggers
import datasource.result.DataSourceResult
import app.bus.EventBus
import app.tracklist.ui.PlayListParams
import estimate.fillEstimate
import playlist.PlayListType
import com.tencent.wehear.core.storage.entity.AlbumPlayRecord
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.PlayListRecord
import com.tencent.wehear.core.storage.entity.isFromPlayListId
import com.tencent.wehear.module.tts.KVEstimateInfo
import com.tencent.weread.ds.hear.track.TrackVO
import hear.tracklist.TrackListService

class PlayListRecordSaver internal constructor(
    private val service: MineService,
    private val record: PlayListRecord,
    private val request: TrackListService.SyncRequest
) {

    suspend fun run(): Long? {
        run {
            AppLoggers.getDefaultLogger().info(
                service.defaultTag(),
                "TrackListService 2 playListId=${record.playListId}, ${record.version}, ${request.version}, ${service.audioServiceConnection.mediaMetadata.value.getString("playListId")}"
            )
        }
        // The flag is set before either branch, so it is updated even when nothing is saved.
        service.albumPlayRecordDao.setFromPlayList(record.playListId.isFromPlayListId)
        // Both conditions must hold: the playing metadata's playListId matches the request and
        // playback is active.
        if (request.playListId == service.audioServiceConnection.mediaMetadata.value.getString("playListId")
            && service.audioServiceConnection.isPlaying()
        ) {
            AppLoggers.getDefaultLogger().info(service.defaultTag(), "TrackListService 3")
            with(Bundle()) {
                putString("playListId", request.playListId)
                putString("playListType", PlayListType.TrackList.value)
                putLong("playListVersion", request.version)
                service.audioServiceConnection.sendCommandOrQueue("COMMEND_DATA_SOURCE_UPDATED", this, 3)

            }
            EventBus.post(PlayListParams(request.playListId))
            return null
        }
        // A failed result and an empty list are treated alike, and both lead to a null return.
        val result: DataSourceResult<List<TrackVO>> =
            TrackListService.getTracksWith(request.playListId)
        val trackVO = if (result.success) result.value?.firstOrNull() else null
        AppLoggers.getDefaultLogger().info(service.defaultTag(), "TrackListService 4 $trackVO")
        if (trackVO != null) {
            // 普通专辑直接取时长，其他按字数估算
            val durationMs = if (trackVO.track.albumType == AlbumType.Normal.value) {
                trackVO.track.duration
            } else {
                val estimateInfo = KVEstimateInfo()
                estimateInfo.fillEstimate(false)
                trackVO.track.wordCount * estimateInfo.msPerWord
            }
            val progress = trackVO.extra?.progress ?: 0
            // Progress is a percentage, so 40 percent of a 300000 ms track gives 120000 ms already
            // played.
            val playingTime = progress * durationMs / 100
            // The same timestamp is stored in both new records, tying the album record to the
            // play-list record.
            val newRecordId = System.currentTimeMillis()
            service.audioServiceConnection.stop2()
            val e = service.albumPlayRecordDao.save(
                AlbumPlayRecord(
                    trackVO.track.albumId,
                    trackVO.track.trackId,
                    durationMs,
                    playingTime,
                    newRecordId,
                    -1,
                    -1,
                    -1L,
                    progress > 80,
                    ""
                ),
                PlayListRecord(
                    request.playListId,
                    trackVO.track.trackId,
                    newRecordId,
                    PlayListType.TrackList.value,
                    request.version
                )
            )
            return e
        }
        return null
    }
}
