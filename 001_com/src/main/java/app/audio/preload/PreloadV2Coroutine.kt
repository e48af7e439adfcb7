/*
 * Starts a V2 preload by building an AudioProviderV2Impl from the manager's context and config for
 * the given album and track. It then hands that provider to CacheManager as a preload task. A
 * debug line with both ids is logged first. The speed goes through CommonUtils.resolveDefaultInt
 * before it is passed on.
 */
package app.audio.preload

import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.module.audio.AudioProviderV2Impl
import com.tencent.wehear.module.audio.resource.V2ResourceManager
import app.cache.task.CacheManager
import app.central.AppLoggers
import app.activity.LogTagOwner
import app.util2.CommonUtils

class PreloadV2Coroutine(
    private val manager: V2ResourceManager,
    private val albumId: String,
    private val trackId: String,
    private val albumType: Int,
    private val speed: Float
) {

    suspend operator fun invoke() {
        AppLoggers.getDebugLogger()
            .d(
                LogTagOwner.tagOf(manager),
                "WeHearAudioService pre after albumId:$albumId  trackId:$trackId"
            )
        // With no account, the provider gets vid 0L.
        val account: Account? = manager.config.account
        val audioProvider = AudioProviderV2Impl(
            manager.context,
            account?.vid ?: 0L,
            albumId,
            trackId,
            albumType,
            "",
            manager.config
        )
        CacheManager.addPreloadTask(
            audioProvider,
            albumId,
            trackId,
            1,
            false,
            CommonUtils.resolveDefaultInt(null, speed)
        )
    }

}
