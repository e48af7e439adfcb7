/*
 * Applies one offline status, fixed at construction, to each album id passed in.
 */
package app.service.coroutine

import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.service.AlbumLocalService

class AlbumOfflineUpdate constructor(
    private val albumService: AlbumLocalService,
    private val status: OfflineStatus
) : Function1<List<String>, Any?> {
    override operator fun invoke(albumIds: List<String>): Any? {
        // forEach yields Unit, so the result is always Unit; an empty list updates nothing.
        return albumIds.forEach { albumService.offlineDao.updateStatusByAlbumId(it, status) }
    }
}
