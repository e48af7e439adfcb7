/*
 * Pairs a V1 and a V2 resource manager built from the same SelveVia and fans each cache request
 * out to both. Sizes are added together, per-track sizes are merged by track id, and deletes run
 * on V1 first, then on V2.
 */
package app.audio.preload

import android.content.Context
import android.os.Bundle
import app.service.coroutine.UploadFileListLoader
import app.selvevia.SelveVia
import com.tencent.wehear.module.audio.resource.V1ResourceManager
import com.tencent.wehear.module.audio.resource.V2ResourceManager
import com.tencent.wehear.service.TrackWithAlbumIdAndType

class ProxyResourceManager(context: Context, val selveVia: SelveVia) {
    val v1ResourceManager = V1ResourceManager(selveVia)
    val v2ResourceManager = V2ResourceManager(context, selveVia)

    @Volatile
    internal var cacheSize = 0L

    suspend fun getUploadFileListByTrackId(trackId: String, filePathList: MutableList<String>) {
        // The same list is handed to V1 and then to the V2 loader.
        v1ResourceManager.resourceService.getUploadFileListByTrackId(
            trackId,
            filePathList
        )
        UploadFileListLoader(v2ResourceManager.resourceService, trackId, filePathList).collectUploadFiles()
    }

    /**
     * 计算缓存总大小（V1 与 V2 之和）.
     */
    suspend fun calculateCacheSize(commend: String, extras: Bundle?): Long {
        // If V1 dispatch throws, on null extras or an unknown command, V2 is never queried.
        var v1Result = CacheCommandHandler.CacheCommandDispatcher.dispatchCacheSizeCommand(
            v1ResourceManager,
            commend,
            extras
        )
        var v2Result = CacheCommandHandler.CacheCommandDispatcher.dispatchCacheSizeCommand(
            v2ResourceManager,
            commend,
            extras
        )
        return v2Result + v1Result
    }

    /**
     * 计算每个音频独立缓存大小
     */
    suspend fun calculateCacheSizeForeach(extras: Bundle?): Map<String, Long> {
        val trackList = extras?.getParcelableArrayList<TrackWithAlbumIdAndType>("trackList")
        // Null extras or an empty list give an empty map without touching either service.
        if (trackList.isNullOrEmpty()) {
            return LinkedHashMap()
        }
        val v1ResultMap =
            v1ResourceManager.resourceService.getAudioCacheSizeByTrackList(trackList)
        val v2ResultMap =
            v2ResourceManager.resourceService.getAudioCacheSizeByTrackList(trackList)

        val result = LinkedHashMap<String, Long>()
        // V1 entries go in first and fix the key order; V2 sizes are added on top, e.g. V1 {a:100}
        // and V2 {a:50, b:20} give {a:150, b:20}.
        v1ResultMap.forEach {
            result[it.key] = it.value
        }
        v2ResultMap.forEach {
            val sum = (result[it.key] ?: 0L) + it.value
            result[it.key] = sum
        }
        return result
    }

    /**
     * 删除缓存
     */
    suspend fun deleteCache(commend: String, extras: Bundle?) {
        // Deletes run one after the other; a null Bundle or an unknown command is a no-op for
        // both.
        CacheCommandHandler.CacheCommandDispatcher.dispatchDeleteCommand(
            v1ResourceManager,
            commend,
            extras
        )
        CacheCommandHandler.CacheCommandDispatcher.dispatchDeleteCommand(
            v2ResourceManager,
            commend,
            extras
        )
    }

}
