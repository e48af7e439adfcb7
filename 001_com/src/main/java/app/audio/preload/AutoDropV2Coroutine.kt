/*
 * Wraps the V2 manager's preloader autoDrop call as a suspend call, passing the configured
 * duration, buffered position and given track ids. Any Throwable it throws is logged under the
 * manager's tag and not rethrown.
 */
package app.audio.preload

import com.tencent.wehear.module.audio.resource.V2ResourceManager
import app.activity.LogTagOwner
import app.central.AppLoggers

class AutoDropV2Coroutine(
    private val manager: V2ResourceManager,
    private val trackIds: ArrayList<String>
) {
    suspend operator fun invoke() {
        try {
            val storage = manager.preLoader
            storage.autoDrop(manager.config.duration, manager.config.bufferedPosition, trackIds)
        } catch (e: Throwable) {
            AppLoggers.getDebugLogger().e(LogTagOwner.tagOf(manager), "autoDrop failed: ", e)
        }
    }
}
