package com.tencent.wehear.service

import app.storage.dao.AlbumPlayRecordDao
import zq.a_2

/**
 * Looks up the DAO from the given scope on every call and returns its latest playlist record.
 */
fun MineService.queryLatestPlayListRecord(scope: a_2) =
    (scope.b(AlbumPlayRecordDao::class, null, null) as AlbumPlayRecordDao).findLatestPlayListRecord()
