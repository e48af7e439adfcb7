/*
 * Logs a failure from the speech-to-text model load flow under the service's tag, with the
 * throwable attached.
 */
package app.service.coroutine

import app.activity.LogTagOwner.TagHelper
import app.central.AppLoggers
import com.tencent.wehear.service.AlbumLocalService

class SttModelLoadErrorLogger(private val service: AlbumLocalService) {
    fun log(error: Throwable) {
        AppLoggers.getDefaultLogger().error(
            TagHelper.defaultTag(service),
            "trackSttModelLoadFlow flow error: ",
            error
        )
    }
}
