package com.tencent.wehear.reactnative.modules

import com.tencent.wehear.core.storage.entity.PlayListPlayRecordPOJO
import com.tencent.wehear.service.AlbumLocalService

// 获取播放列表的播放记录
suspend fun trackRecordInfo(
    albumService: AlbumLocalService,
    playListId: String
): PlayListPlayRecordPOJO? = albumService.queryLatestPlayRecord(playListId)
