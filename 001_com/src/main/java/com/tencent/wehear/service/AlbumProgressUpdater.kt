/*
 * Looks up the album play record for the album derived from a track id and writes two results into
 * caller-owned Ref holders. progressRef gets the played percentage and resultState gets the
 * service's progress check. The caller reads both after run returns. Neither holder changes when
 * no record exists or when either time is negative.
 */
package com.tencent.wehear.service

import com.tencent.wehear.core.storage.entity.idFromTrackId
import kotlin.jvm.internal.Ref

class AlbumProgressUpdater internal constructor(
    private val service: MineService,
    private val trackId: String,
    private val progressRef: Ref.LongRef,
    private val resultState: Ref.BooleanRef,
    private val groupId: String,
    private val sourceId: String
) {

    suspend fun run() {
        service.albumPlayRecordDao.findAlbumPlayRecordById(idFromTrackId(trackId))?.also { albumPlayRecord ->
            if (albumPlayRecord.elapsedTime >= 0 && albumPlayRecord.duration >= 0) {
                // For example, 30000 ms elapsed of 120000 gives 25. If both times are 0 the
                // division gives NaN, which becomes 0. If only the duration is 0 it becomes 100
                // after clamping.
                progressRef.element = (albumPlayRecord.elapsedTime * 100f / albumPlayRecord.duration).toLong()
                    .coerceAtLeast(0L).coerceAtMost(100L)
                resultState.element = service.checkPlayProgress(
                    albumPlayRecord.elapsedTime,
                    albumPlayRecord.duration,
                    albumPlayRecord.albumId,
                    groupId,
                    sourceId,
                    trackId
                )
            }
        }
    }
}
