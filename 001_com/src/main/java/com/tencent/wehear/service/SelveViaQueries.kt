package com.tencent.wehear.service

import app.cache.album.getAlbumVO
import app.cache.album.getTrackListVO
import app.cache.album.getTrackVO
import app.hear.jsontype.TrackListType
import app.jsonmodel.AppJson
import app.storage.dao.AlbumPlayRecordDao
import app.util2.CommonUtils
import com.tencent.wehear.core.storage.entity.AlbumForAudio
import com.tencent.wehear.core.storage.entity.PlayListInfoForAudio
import com.tencent.wehear.core.storage.entity.TrackForAudio
import com.tencent.wehear.core.storage.entity.idFromTrackId
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.encodeToString

// The audio process's look-ups of a track, an album and a playlist, answered from the main
// process's caches within 5 s; null when nothing could be had in time.

private val QUERY_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(5)

/** A track for the player: from the last queried list, else the cache; with its stored progress. */
class QueryTrackTimeout(
    private val service: SelveViaService,
    private val stub: SelveViaStub,
    private val trackId: String
) : suspend (CoroutineScope) -> TrackForAudio? {
    override suspend fun invoke(scope: CoroutineScope): TrackForAudio? = withTimeoutOrNull(QUERY_TIMEOUT_MS) {
        val koin = CommonUtils.getAppScope()
        val track = stub.trackVoMap?.get(trackId) ?: koin.get<AlbumLocalService>().cacheService.getTrackVO(trackId)
            ?: return@withTimeoutOrNull null
        val record = withContext(Dispatchers.IO) {
            koin.get<AlbumPlayRecordDao>().findAlbumPlayRecordById(idFromTrackId(trackId))
        }
        val info = track.info
        TrackForAudio(
            info.trackId,
            info.albumId,
            info.title,
            info.type,
            info.duration,
            info.wordCount,
            record?.elapsedTime ?: -1L,
            record?.duration ?: -1L,
            info.payType,
            track.infoExtra?.paid ?: false,
            track.infoExtra?.contentMsStart ?: -1L,
            track.infoExtra?.contentMsEnd ?: -1L
        )
    }
}

/** An album for the player, from the album cache. */
class QueryAlbumTimeout(
    private val service: SelveViaService,
    private val stub: SelveViaStub,
    private val albumId: String
) : suspend (CoroutineScope) -> AlbumForAudio? {
    override suspend fun invoke(scope: CoroutineScope): AlbumForAudio? = withTimeoutOrNull(QUERY_TIMEOUT_MS) {
        val album = CommonUtils.getAppScope().get<AlbumLocalService>().cacheService.getAlbumVO(albumId)
            ?: return@withTimeoutOrNull null
        val info = album.info
        val extra = album.infoExtra
        AlbumForAudio(
            info.albumId,
            info.name,
            info.cover,
            info.coverBoxInfo?.let { AppJson.json.encodeToString(it) } ?: "",
            info.authorName,
            info.off,
            extra?.paid ?: false,
            info.finish,
            info.resourceType,
            info.updateTime,
            extra?.isSubscribed ?: false,
            info.majorCategoryType,
            info.profileOrder,
            info.payType,
            extra?.offListen ?: false
        )
    }
}

/** The playlist (an album or a track list) for the player, from the caches. */
class QueryPlayListTimeout(
    private val service: SelveViaService,
    private val playlistType: String?,
    private val playlistId: String
) : suspend (CoroutineScope) -> PlayListInfoForAudio? {
    override suspend fun invoke(scope: CoroutineScope): PlayListInfoForAudio? = withTimeoutOrNull(QUERY_TIMEOUT_MS) {
        val cacheService = CommonUtils.getAppScope().get<AlbumLocalService>().cacheService
        if (playlistType == TrackListType.typeName) {
            val list = cacheService.getTrackListVO(playlistId) ?: return@withTimeoutOrNull null
            PlayListInfoForAudio(
                TrackListType.typeName, list.id, list.name, list.info.createVid, list.info.cover, false, list.info.version
            )
        } else {
            val album = cacheService.getAlbumVO(playlistId) ?: return@withTimeoutOrNull null
            PlayListInfoForAudio(
                album.type, album.id, album.name, album.authorVid, album.cover, album.infoExtra?.paid ?: false, album.version
            )
        }
    }
}
