/*
 * Looks up the stored play record of one album by its id.
 */
package app.service.coroutine

import com.tencent.wehear.service.AlbumLocalService

suspend fun AlbumLocalService.queryLatestAlbum(albumId: String) =
    albumPlayRecordDao.findAlbumPlayRecordByAlbumId(albumId)
