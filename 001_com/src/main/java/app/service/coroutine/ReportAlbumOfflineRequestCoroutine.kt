package app.service.coroutine

import com.tencent.wehear.api.proto.AlbumIdBody
import com.tencent.wehear.api.proto.AlbumOfflineReportBody
import com.tencent.wehear.service.AlbumLocalService

internal suspend fun AlbumLocalService.reportAlbumOfflineRequestCoroutine(albumId: String): Boolean {
    // offline_status_time is epoch milliseconds sent as a string.
    val data = AlbumOfflineReportBody(
        offline_status = 5,
        offline_status_time = System.currentTimeMillis().toString(),
        alubm_id = AlbumIdBody(albumId)
    )
    // Thrown errors propagate; the wrapper turns them into false.
    return albumApi.reportOffline(data).isSuccess()
}
