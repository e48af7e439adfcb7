/*
 * Routes audio cache commands to an injected AudioCache service. Size queries call its calculate
 * methods directly, and deletions hand it to command objects. autoDrop, download, preload and
 * cancelPreload each build a continuation around this manager and invoke it at once, suspending
 * until it returns. Both services are resolved lazily from the global Koin context on first
 * access, so Koin must be started before any member that touches them runs.
 */
package com.tencent.wehear.module.audio.resource

import app.activity.LogTagOwner
import app.selvevia.SelveVia
import com.tencent.wehear.module.audio.PreLoader
import com.tencent.wehear.service.AlbumIdWithType
import com.tencent.wehear.service.TrackWithAlbumIdAndType
import app.service.coroutine.AudioCache
import app.service.coroutine.DeleteAudioCacheByAlbumList2
import app.service.coroutine.DeleteAudioCacheByTrackList2
import app.service.coroutine.DeleteAudioCacheSizeByExcludeTrackList
import org.koin.core.context.GlobalContext
import app.audio.preload.CacheCommandHandler
import app.audio.preload.AutoDropContinuation
import app.audio.preload.CancelPreloadContinuation
import app.audio.preload.DownloadContinuation
import app.audio.preload.PreloadV1Coroutine
import app.progress.TransferCallback

class V1ResourceManager(internal val config: SelveVia) : CacheCommandHandler, LogTagOwner {
    /**
     * Lazy delegate: Koin resolves the service on first access, not when the manager is
     * constructed.
     */
    internal val resourceService by GlobalContext.get().inject<AudioCache>()
    internal val preLoader by GlobalContext.get().inject<PreLoader>()

    override suspend fun deleteCacheByExcludeTrackList(trackIds: List<String>) {
        DeleteAudioCacheSizeByExcludeTrackList(resourceService, trackIds)
    }

    /**
     * A null trackIds is passed on as an empty list, so the service never receives null.
     */
    override suspend fun getCacheSizeByAlbumList(
        albums: List<AlbumIdWithType>,
        trackIds: List<String>?
    ) = resourceService.calculateAudioCacheSizeByAlbumList(
        albums,
        trackIds ?: emptyList()
    )

    override suspend fun getCacheSizeByTrackList(tracks: List<TrackWithAlbumIdAndType>) =
        resourceService.calculateAudioCacheSizeByTrackList(
            tracks
        )

    override suspend fun getCacheSizeByExcludeTrackList(trackIds: List<String>) =
        resourceService.calculateAudioCacheSizeByExcludeTrackList(trackIds)

    override suspend fun deleteCacheByAlbumList(
        albums: List<AlbumIdWithType>,
        trackIds: List<String>?
    ) {
        DeleteAudioCacheByAlbumList2(
            resourceService,
            albums,
            trackIds ?: emptyList()
        )
    }

    override suspend fun deleteCacheByTrackList(tracks: List<TrackWithAlbumIdAndType>) {
        DeleteAudioCacheByTrackList2(resourceService, tracks)
    }

    /**
     * Exposes the LogTagOwner TAG as a plain function.
     */
    fun tag(): String = TAG

    /**
     * Each of these builds a fresh continuation holding this manager and the arguments and invokes
     * it straight away, so the result is whatever that invocation returns.
     */
    suspend fun autoDrop(trackIds: ArrayList<String>) = AutoDropContinuation(this, trackIds)()

    suspend fun download(albumId: String, trackId: String, albumType: Int, model: String, priority: Float, callback: TransferCallback) =
        DownloadContinuation(this, albumId, trackId, albumType, model, priority, callback)()

    suspend fun preload(albumId: String, trackId: String, albumType: Int, speed: Float, offset: Long) =
        PreloadV1Coroutine(this, albumId, trackId, albumType, speed, offset)()

    suspend fun cancelPreload(trackId: String) = CancelPreloadContinuation(this, trackId)()
}
