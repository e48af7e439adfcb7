/*
 * Sends an appeal report to albumApi with the constant 4, the current epoch milliseconds as a
 * string, and content holding the track id.
 */
package app.service.coroutine

import app.central.AppLoggers
import com.tencent.wehear.api.proto.AlbumAppealBody
import com.tencent.wehear.api.proto.AlbumAppealContent
import com.tencent.wehear.service.AlbumLocalService

suspend fun AlbumLocalService.shareToMomentReport(trackId: String): Any? {
    try {
        return albumApi.reportAppeal(
            AlbumAppealBody(
                4,
                System.currentTimeMillis().toString(),
                AlbumAppealContent().apply {
                    this.trackId = trackId
                }
            )
        )
    } catch (e: Throwable) {
        AppLoggers.defaultLogger.error(
            TAG, "reportMomentShare trackId($trackId) failed", e
        )
    }
    return Unit
}
