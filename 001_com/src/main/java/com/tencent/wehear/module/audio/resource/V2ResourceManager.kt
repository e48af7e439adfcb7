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

/**
 * Answers every cache command by forwarding it unchanged to AudioCacheService; no filtering or
 * size arithmetic happens here.
 */
class V2ResourceManager(
    internal val context: Context,
    internal val config: SelveVia
) : CacheCommandHandler, LogTagOwner {
    /**
     * GlobalContext.get() runs when this object is built, so Koin must already be started then;
     * the AudioCacheService lookup itself waits until first use.
     */
    internal val resourceService by GlobalContext.get().inject<AudioCacheService>()
    internal val preLoader by GlobalContext.get().inject<AudioStorage>()

    override suspend fun deleteCacheByExcludeTrackList(excludeTrackIds: List<String>) {
        resourceService.deleteAudioCacheSizeExcludingTracks(excludeTrackIds)
    }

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
}
