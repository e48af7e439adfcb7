/*
 * Logs each new status and makes the view pressable unless the status is Finished. It throws
 * IllegalStateException when the scope carries no LightView context.
 */
package album.download

import app.central.AppLoggers
import app.director.light.LightViewContext
import com.tencent.wehear.core.storage.entity.OfflineStatus
import kotlinx.coroutines.CoroutineScope

suspend fun downloadStatus(scope: CoroutineScope, status: OfflineStatus?): Boolean {
    AppLoggers.defaultLogger.i("AlbumDownloadIconView", "AlbumDownloadIconView: status $status")
    val context = checkNotNull(scope.coroutineContext[LightViewContext]?.view) { "not in light view scope" }
    context.setPressable(status != OfflineStatus.Finished)
    return true
}
