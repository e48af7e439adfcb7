/*
 * Builds the offline report body from type 5, the current epoch milliseconds as a decimal string
 * and the album id, then returns whether the API call succeeded.
 */
package app.service.coroutine

import com.tencent.wehear.api.proto.AlbumIdBody
import com.tencent.wehear.api.proto.AlbumOfflineReportBody
import com.tencent.wehear.service.AlbumLocalService

internal suspend fun AlbumLocalService.reportAlbumOfflineRequestCoroutine(albumId: String): Boolean {
    val data = AlbumOfflineReportBody(
        type = 5,
        timestamp = System.currentTimeMillis().toString(),
        data = AlbumIdBody(albumId)
    )
    return albumApi.reportOffline(data).isSuccess
}
