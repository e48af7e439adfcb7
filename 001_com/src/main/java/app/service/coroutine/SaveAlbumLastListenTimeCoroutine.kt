/*
 * Stores the current time as the album's last listen time and logs it; returns Unit on success, or
 * -1 if the update or the log call throws.
 */
package app.service.coroutine

import app.album.AlbumService
import app.central.AppLoggers
import com.tencent.wehear.service.AlbumLocalService

suspend fun AlbumLocalService.saveAlbumLastListenTimeCoroutine(albumId: String): Any {
    // Epoch seconds, not milliseconds.
    val currentTime = System.currentTimeMillis() / 1000
    try {
        AlbumService.updateLastListenTime(albumId, currentTime)
    } catch (e: Exception) {
        AppLoggers.logger.e(tag(), "[local] saveLastListenTime($albumId) failed.", e)
        return ERROR_STATUS
    }

    try {
        AppLoggers.logger.i(tag(), "[local] saveLastListenTime($albumId， $currentTime)")
    } catch (e: Exception) {
        AppLoggers.logger.e(tag(), "[local] saveLastListenTime($albumId) failed.", e)
        return ERROR_STATUS
    }

    return Unit
}

private const val ERROR_STATUS = -1
