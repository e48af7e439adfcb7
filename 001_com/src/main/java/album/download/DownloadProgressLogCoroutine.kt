/*
 * Logs the reported download progress at debug level under the icon view tag, then always returns
 * true.
 */
package album.download

import app.central.AppLoggers
import kotlinx.coroutines.CoroutineScope

class DownloadProgressLogCoroutine {
    suspend operator fun invoke(scope: CoroutineScope, progress: Int): Boolean {
        AppLoggers.logger().d("AlbumDownloadIconView", "AlbumDownloadIconView: progress $progress")
        return true
    }
}
