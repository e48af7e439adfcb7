/*
 * Runs the resource service's autoDrop for the given track ids, using the manager config's
 * duration and buffered position.
 */
package app.audio.preload

import app.activity.LogTagOwner
import app.central.AppLoggers
import com.tencent.wehear.module.audio.resource.V1ResourceManager

class AutoDropContinuation(
    val manager: V1ResourceManager,
    val trackIds: ArrayList<String>
) {
    suspend operator fun invoke() {
        try {
            manager.resourceService.autoDrop(trackIds,
                manager.config.duration,
                manager.config.bufferedPosition)
        } catch (e: Throwable) {
            AppLoggers.debugLogger.e(LogTagOwner.TagHelper.defaultTag(manager), "autoDrop failed: ", e)
        }
    }
}
