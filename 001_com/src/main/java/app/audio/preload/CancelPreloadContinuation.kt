/*
 * Cancels the preloader's preload registered under the given key when invoked.
 */
package app.audio.preload

import com.tencent.wehear.module.audio.resource.V1ResourceManager

class CancelPreloadContinuation(val manager: V1ResourceManager, private val preloadKey: String) {
    suspend operator fun invoke() {
        manager.preLoader.cancelPreload(preloadKey)
    }
}
