/*
 * Suspend wrapper that starts a V1 preload through the manager's preloader. It converts the raw
 * album type with AlbumType.from and passes the config, ids, resolved speed and offset.
 */
package app.audio.preload

import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.module.audio.resource.V1ResourceManager
import app.util2.CommonUtils

class PreloadV1Coroutine(
    private val manager: V1ResourceManager,
    private val albumId: String,
    private val trackId: String,
    private val albumType: Int,
    private val speed: Float,
    private val offset: Long
) {
    suspend operator fun invoke() {
        // offset.toInt() keeps only the low 32 bits of the Long, so values beyond the Int range
        // wrap.
        manager.preLoader
            .preload(
                manager.config,
                albumId,
                trackId,
                AlbumType.from(albumType),
                CommonUtils.resolveDefaultInt(null, speed),
                offset.toInt()
            )
    }
}
