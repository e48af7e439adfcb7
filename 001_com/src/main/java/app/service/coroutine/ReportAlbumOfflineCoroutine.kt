/*
 * Sends the album offline report on the IO dispatcher and turns any thrown error into a logged
 * false, so callers see only true or false.
 */
package app.service.coroutine

import app.central.AppLoggers
import com.tencent.wehear.service.AlbumLocalService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AlbumLocalService.reportAlbumOfflineCoroutine(albumId: String): Boolean {
    return try {
        withContext(Dispatchers.IO) {
            reportAlbumOfflineRequestCoroutine(albumId)
        }
    } catch (t: Throwable) {
        AppLoggers.instance.e(TAG, "report album offline failed:  $t", null)
        false
    }
}
