/*
 * Serves the same cache command interface as the V1 manager, but against an injected
 * AudioCacheService whose extension functions perform the deletions, with AudioStorage injected as
 * the preloader. Size queries and deletions suspend on the service, while autoDrop, preload and
 * cancelPreload build a coroutine object and invoke it. download instead returns at once after
 * launching a CacheTask on CacheManager's scope, so its outcome arrives only through the
 * TransferCallback. Koin must be started before the lazy services are first touched.
 */
package com.tencent.wehear.module.audio.resource

import app.activity.LogTagOwner
import android.content.Context
import app.selvevia.SelveVia
import com.tencent.wehear.service.AlbumIdWithType
import com.tencent.wehear.service.TrackWithAlbumIdAndType
import app.service.coroutine.AudioCacheService
import app.service.coroutine.deleteAudioCacheByAlbumList
import app.service.coroutine.deleteAudioCacheByTrackList
import app.service.coroutine.deleteAudioCacheSizeExcludingTracks
import org.koin.core.context.GlobalContext
import audio.player.AudioStorage
import app.audio.preload.CacheCommandHandler
import app.audio.preload.AutoDropV2Coroutine
import app.audio.preload.CancelPreloadCoroutine
import app.audio.preload.PreloadDownloadListener
import app.audio.preload.PreloadV2Coroutine
import app.cache.task.CacheManager
import app.cache.task.CacheTask
import app.progress.TransferCallback
import app.util2.CommonUtils
import com.tencent.wehear.module.audio.AudioProviderV2Impl
import kotlinx.coroutines.launch

class V2ResourceManager(
    internal val context: Context,
    internal val config: SelveVia
) : CacheCommandHandler, LogTagOwner {
    internal val resourceService by GlobalContext.get().inject<AudioCacheService>()
    internal val preLoader by GlobalContext.get().inject<AudioStorage>()

    override suspend fun deleteCacheByExcludeTrackList(excludeTrackIds: List<String>) {
        resourceService.deleteAudioCacheSizeExcludingTracks(excludeTrackIds)
    }

    /**
     * Declared as Long. A null trackIds becomes an empty list before the service call.
     */
    override suspend fun getCacheSizeByAlbumList(
        albums: List<AlbumIdWithType>,
        trackIds: List<String>?
    ): Long = resourceService.calculateAudioCacheSizeByAlbumList(albums, trackIds ?: emptyList())

    override suspend fun getCacheSizeByTrackList(tracks: List<TrackWithAlbumIdAndType>) =
        resourceService.calculateAudioCacheSizeByTrackList(tracks)

    override suspend fun getCacheSizeByExcludeTrackList(trackIds: List<String>) =
        resourceService.calculateAudioCacheSizeByExcludeTrackList(trackIds)

    override suspend fun deleteCacheByAlbumList(
        albums: List<AlbumIdWithType>,
        trackIds: List<String>?
    ) {
        resourceService.deleteAudioCacheByAlbumList(albums, trackIds ?: emptyList())
    }

    override suspend fun deleteCacheByTrackList(tracks: List<TrackWithAlbumIdAndType>) {
        resourceService.deleteAudioCacheByTrackList(tracks)
    }

    fun tag(): String = TAG

    suspend fun autoDrop(trackIds: ArrayList<String>) = AutoDropV2Coroutine(this, trackIds)()

    /**
     * Queues a full download (cache mode 2) of the track; progress and the outcome reach the
     * callback, and the task leaves the queue once it completes.
     */
    fun download(albumId: String, trackId: String, albumType: Int, speed: Float, model: String, callback: TransferCallback) {
        // When config.account is null, the vid falls back to 0L and the provider is still built.
        val provider = AudioProviderV2Impl(context, config.account?.vid ?: 0L, albumId, trackId, albumType, model, config)
        // Every task field is assigned inside apply before the launch below, so the task is fully
        // configured before it can start running.
        val task = CacheTask(PreloadDownloadListener(callback, trackId)).apply {
            loader = provider
            cacheMode = 2
            this.albumId = albumId
            this.trackId = trackId
            requestTimeout = CommonUtils.resolveDefaultInt(null, speed)
        }
        // The returned Job is not kept, so callers of this method can neither await nor cancel the
        // task through it.
        CacheManager.cacheScope.launch { task.run() }
    }

    suspend fun preload(albumId: String, trackId: String, albumType: Int, speed: Float) =
        PreloadV2Coroutine(this, albumId, trackId, albumType, speed)()

    /**
     * Unlike autoDrop and preload, the cancel coroutine receives only the trackId and not this
     * manager.
     */
    suspend fun cancelPreload(trackId: String) = CancelPreloadCoroutine(trackId)()
}
