/*
 * Maps the track id through idFromTrackId and returns the DAO's record for that key, or null when
 * the DAO gives null.
 */
package app.service.coroutine

import com.tencent.wehear.core.storage.entity.AlbumPlayRecord
import com.tencent.wehear.core.storage.entity.idFromTrackId
import com.tencent.wehear.service.AlbumLocalService

internal suspend fun AlbumLocalService.queryTrackPlayRecordCoroutine(trackId: String): AlbumPlayRecord? {
    return albumPlayRecordDao.findAlbumPlayRecordById(idFromTrackId(trackId))
}
