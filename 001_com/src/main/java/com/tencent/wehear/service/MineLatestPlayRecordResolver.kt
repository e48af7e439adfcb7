/*
 * Picks the more recent of a caller-supplied play record and the latest album play record stored
 * in the database, logging both track ids first.
 */
package com.tencent.wehear.service

import app.activity.LogTagOwner
import app.central.AppLoggers
import app.storage.dao.AlbumPlayRecordDao
import com.tencent.wehear.core.storage.entity.AlbumPlayRecord
import org.koin.core.scope.Scope

fun MineService.resolveLatestPlayRecord(
    scope: Scope,
    lastPlayRecord: AlbumPlayRecord?
): AlbumPlayRecord? {
    val latestMilestonePlayRecordFromDb = (scope.get(AlbumPlayRecordDao::class, null, null) as AlbumPlayRecordDao).findLatestAlbumPlayRecord()
    val result: AlbumPlayRecord?
    AppLoggers.getDefaultLogger().i(
        LogTagOwner.TagHelper.defaultTag(this),
        "lastPlayRecord trackId:${lastPlayRecord?.trackId}, latestPlayRecordFromDb trackId:${latestMilestonePlayRecordFromDb?.trackId}"
    )
    if (lastPlayRecord != null && latestMilestonePlayRecordFromDb != null) {
        // The comparison is strictly greater, so on a tie the database record wins; for example,
        // 100 vs 100 returns the stored one.
        val isLatestPlayRecordNewer = lastPlayRecord.updateTime > latestMilestonePlayRecordFromDb.updateTime
        result = if (isLatestPlayRecordNewer) lastPlayRecord else latestMilestonePlayRecordFromDb
    } else {
        // When one side is null the other is returned, and when both are null the result is null.
        result = if (lastPlayRecord != null) lastPlayRecord else latestMilestonePlayRecordFromDb
    }
    return result
}
