/*
 * Fetches the latest play-list record through the AlbumPlayRecordDao resolved from the given Koin
 * scope.
 */
package com.tencent.wehear.service

import app.storage.dao.AlbumPlayRecordDao
import org.koin.core.scope.Scope

fun MineService.queryLatestPlayListRecord(scope: Scope) =
    (scope.get(AlbumPlayRecordDao::class, null, null) as AlbumPlayRecordDao).findLatestPlayListRecord()
