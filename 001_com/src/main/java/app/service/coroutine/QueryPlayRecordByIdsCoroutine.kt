/*
 * Loads the play records for the given ids straight from the DAO, passing the set unchanged.
 */
package app.service.coroutine

import com.tencent.wehear.core.storage.entity.AlbumPlayRecord
import com.tencent.wehear.service.AlbumLocalService

internal suspend fun AlbumLocalService.queryPlayRecordByIdsCoroutine(removeTrackIds: Set<Long>): List<AlbumPlayRecord> {
    return albumPlayRecordDao.findAlbumPlayRecordsByIds(removeTrackIds)
}
