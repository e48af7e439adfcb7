/*
 * Builds and stores a play record when invoked with a Koin scope. It reads any record already
 * stored for the track, builds a new AlbumPlayRecord plus a PlayListRecord for the playlist, and
 * returns whatever the DAO's checkPlayRecords gives back.
 */
package com.tencent.wehear.service

import app.central.AppLoggers
import app.storage.dao.AlbumPlayRecordDao
import com.tencent.wehear.core.storage.entity.AlbumPlayRecord
import com.tencent.wehear.core.storage.entity.PlayListRecord
import com.tencent.wehear.core.storage.entity.idFromTrackId
import org.koin.core.scope.Scope

class SavePlayRecordAction(
    private val trackId: String,
    private val albumId: String,
    private val duration: Long,
    private val elapsedTime: Long,
    private val position: Long,
    private val sourceType: Int,
    private val quality: Int,
    private val timestamp: Long,
    private val service: SelveViaService,
    private val playlistId: String,
    private val playlistCover: String,
    private val playlistTimestamp: Long
) : (Scope) -> Any? {

    override fun invoke(p1: Scope):Any {
        val apRecord = p1.get<AlbumPlayRecordDao>()
        // The lookup key comes from idFromTrackId(trackId), and the old record is only consulted
        // for its playEnd flag.
        val oldRecord = apRecord.findAlbumPlayRecordById(idFromTrackId(trackId))

        // playEnd stays true once any earlier record had it. Otherwise it needs a positive
        // duration and more than 80% elapsed: elapsedTime 81 over duration 100 gives 81 > 80, so
        // true, while exactly 80 gives false. A zero duration short-circuits before the division.
        val record = AlbumPlayRecord(
            albumId = albumId,
            trackId = trackId,
            duration = duration,
            elapsedTime = elapsedTime,
            updateTime = position,
            rangStart = sourceType,
            rangeEnd = quality,
            type = timestamp,
            playEnd = (oldRecord?.playEnd ?: false)
                || (duration > 0 && (elapsedTime * 100f / duration) > 80), // 时长超过80%认为听完成了
            ""
        )

        AppLoggers.defaultLogger.error(
            app.activity.LogTagOwner.TagHelper.defaultTag(service),
            "do savePlayRecord, playlistId=$playlistId, trackId=$trackId, elapsedTime=$elapsedTime"
        )
        // The playlist record reuses position together with the playlist's cover and timestamp.
        return apRecord.checkPlayRecords(
            record,
            PlayListRecord(
                playlistId,
                trackId,
                position,
                playlistCover,
                playlistTimestamp
            )
        )
    }
}
