/*
 * Fetches the latest play record for the item's playlist id from the AlbumLocalService held by the
 * app scope. The AlbumVO half of the pair is not used.
 */
package com.tencent.wehear.business.home.subscribe

import app.util2.CommonUtils
import com.tencent.wehear.core.storage.entity.PlayListPlayRecordPOJO
import com.tencent.wehear.core.storage.entity.PlaylistOfflineInfo
import com.tencent.wehear.service.AlbumLocalService
import com.tencent.weread.ds.hear.track.album.AlbumVO

internal suspend fun PlaylistAlbumLookup(item: Pair<PlaylistOfflineInfo, AlbumVO>): PlayListPlayRecordPOJO? =
    CommonUtils.getAppScope().get<AlbumLocalService>().queryLatestPlayRecord(item.first.playlistId)
