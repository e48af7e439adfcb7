/*
 * Builds a live session's playlist from recommended tracks and keeps it in the key-value store.
 * checkLiveContent gets the session info through checkLiveContentInfo, then turns its track ids
 * into stored tracks with loadLiveContent. A stored info that has not expired is reused. Otherwise
 * loadLiveContentInfo fetches recommendations, saves albums and tracks in one Room transaction,
 * and saves a new info whose list covers about two hours. Failures in report are logged, not
 * thrown.
 */
package com.tencent.wehear.service

import androidx.room.RoomDatabase
import com.tencent.weread.ds.hear.user.HearUserRepository
import com.tencent.wehear.api.LiveApi
import com.tencent.wehear.api.RecommendApi
import com.tencent.wehear.api.proto.LiveInfo
import com.tencent.wehear.api.proto.ReportBody
import app.activity.LogTagOwner
import com.tencent.wehear.core.central.KvService
import app.central.AppLoggers
import com.tencent.wehear.core.helper.KeyedRequestCache
import com.tencent.wehear.core.helper.RequestCache
import com.tencent.wehear.core.storage.entity.IdCodec
import app.storage.dao.AlbumDao
import app.storage.dao.TrackDao
import com.tencent.wehear.util.coroutine.run2
import of.AppScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveService(
    val recommendApi: RecommendApi,
    val kvService: KvService,
    val liveApi: LiveApi,
    val room: RoomDatabase,
    val albumDao: AlbumDao,
    val trackDao: TrackDao) : LogTagOwner {

    /**
     * Used only by fetchLiveInfo, keyed by "live-info-" plus the live id.
     */
    private val fetchCache = RequestCache()
    /**
     * Shared by loadLiveContent ("live-content-" plus album id) and loadLiveContentInfo
     * ("live-info-" plus live id).
     */
    private val loadCache = KeyedRequestCache<String>()

    suspend fun checkLiveContent(liveId: String): LiveContentWithTracks = withContext(Dispatchers.IO) {
        loadLiveContent(checkLiveContentInfo(liveId))
    }

    suspend fun checkLiveContentInfo(liveId: String): LiveContentInfo = withContext(Dispatchers.IO) {
        // Fixed test live info in place of a fetched one
        var result = LiveInfo().apply {
            title = "这只是一个测试5"
            state = 1

        }
                val liveInfo = result
                val id = IdCodec.parse(liveId)
                val info = kvService.find(LiveContentInfo(id), true)
                // A stored info that has not expired is returned without checking its topic.
                if (!info.isExpired()) {
                    return@withContext info
                }
                return@withContext liveInfo.takeIf { it.state == 1 }?.takeIf { it.title.isNotBlank() }?.let {
                    loadLiveContentInfo(liveId, it.title)
                } ?: info
    }

    suspend fun fetchLiveInfo(liveId: String) = withContext(Dispatchers.IO) {
            fetchCache.getOrLoad("live-info-$liveId") {
                liveApi.fetchLiveInfo(liveId).liveInfo
            }
    }

    suspend fun loadLiveContent(info: LiveContentInfo): LiveContentWithTracks = withContext(Dispatchers.IO) {
        // The result follows the order of info.trackList, not the order the DAO returns rows in.
        loadCache.getOrLoad("live-content-${info.albumId}") {
            val trackList = info.trackList
            // Null and empty lists both give an empty track list without a database query.
            if (trackList.isNullOrEmpty()) {
                return@getOrLoad LiveContentWithTracks(info, emptyList())
            }
            val tracksMap = trackDao.getTracksByLocalIds(trackList)
                .map {
                    it.id to it
                }.toMap(HashMap())
            // Ids with no stored track are dropped. For example, ids [3, 1, 7] with only tracks 1
            // and 3 stored give [3, 1].
            val tracks = trackList.mapNotNull { tracksMap[it] }
            LiveContentWithTracks(info, tracks)
        }
    }

    suspend fun loadLiveContentInfo(liveId: String, topic: String): LiveContentInfo = withContext(Dispatchers.IO) {
        loadCache.getOrLoad("live-info-$liveId") {
            val id = IdCodec.parse(liveId)
            val info = kvService.find(LiveContentInfo(id), true)
            // When the topic matches, a copy of the stored fields is returned and nothing is
            // fetched or saved.
            if (info.topic == topic) {
                LiveContentInfo(id).apply {
                    this.beginTime = info.beginTime
                    this.topic = topic
                    this.duration = info.duration
                    this.trackList = info.trackList
                }
            } else {
                run2(2) {
                    val tracks = recommendApi.getRecommendTracks(5, "fmplayer", liveId)
                    val trackCount = tracks.recommendTrackList?.size ?: 0
                    // An empty or missing recommendation list throws, so no info is saved for it.
                    if (trackCount <= 0) {
                        throw RuntimeException("empty")
                    }
                    val trackList = mutableListOf<Long>()
                    var duration = 0L
                    AppScope.get().launch {
                        HearUserRepository.saveUsers(tracks.users)
                    }.also {
                        // Albums and tracks are saved in one transaction. join then waits for the
                        // user-saving job before the info is built.
                        room.runInTransaction {
                            tracks.albums?.forEach { albumResponse ->
                                albumDao.saveAlbum(albumResponse.toAlbum())
                            }
                            tracks.recommendTrackList?.forEach { wrapper ->
                                val trackResponse = wrapper.trackInfo
                                if (trackResponse != null) {
                                    val track = trackResponse.toTrack()
                                    trackDao.saveTrack(track)
                                    // Tracks are added until about two hours of audio are collected
                                    if (duration < 60 * 60 * 1000 * 2) {
                                        trackList.add(track.id)
                                        duration += track.duration
                                    }
                                }
                            }
                        }
                    }.join()
                    LiveContentInfo(id).apply {
                        // Begin time is set between 0 and 30 seconds before now.
                        this.beginTime = System.currentTimeMillis() - (30 * 1000 * Math.random()).toLong()
                        this.duration = duration
                        this.topic = topic
                        this.trackList = trackList
                        // The info is saved inside apply, so it is stored before it is returned.
                        kvService.save(this, true)
                    }
                }
            }
        }
    }

    suspend fun report(event: String, detail: String) {
        try {
            liveApi.report(ReportBody(event, detail))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            AppLoggers.instance.e(TAG, "reportLeave failed:", e)
        }
    }

    suspend fun reportListening(event: String) {
        report(event, "listening")
    }
}
