package com.tencent.wehear.service

import com.tencent.wehear.api.proto.TrackListNet
import com.tencent.wehear.api.proto.TrackLikeRet
import com.tencent.wehear.api.proto.TrackSTTNet
import com.tencent.wehear.core.helper.KeyedTaskCache
import com.tencent.wehear.core.helper.ExtraHelper
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.storage.entity.AlbumExtra
import com.tencent.wehear.core.storage.entity.AlbumTrackInfo
import com.tencent.wehear.core.storage.entity.TrackExtra
import com.tencent.wehear.core.storage.entity.TrackSttFileEntity
import com.tencent.wehear.core.storage.entity.TrackSyncEntity
import com.tencent.wehear.util.file.FileHelper
import com.tencent.weread.ds.hear.user.HearUserRepository
import common.kit.coroutine.scope.AppCoroutineScope
import java.io.File
import java.io.FilenameFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Runnable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okio.buffer
import okio.sink

class AlbumService @Inject constructor(
        private val room: HearRoom,
        private val albumDao: AlbumDao,
        private val albumApi: HearApi,
        private val trackDao: AlbumTrackDao,
        private val syncKeyDao: AlbumSyncDao,
        private val trackTextDao: AlbumTrackTextDao
) {
    private val keyedTaskCache: KeyedTaskCache<Boolean> by lazy { KeyedTaskCache("loading")}
    private val trackListKeyPrefix = "track_list_"
    private val trackLikePrefix = "track_like_"
    private val sttDir: File by lazy { AndroidKit.context.filesDir }
    suspend fun loadMoreTrackList(albumId: String, count: Int) {
        LoadMoreTrackListTask(albumId, count).invoke()
    }


    suspend fun setTrackLike(track: RealTrack, like: Boolean) {
        val uiKey = trackLikePrefix + track.track.id
        var result = keyedTaskCache.execute(uiKey) { performTrackLike(track, like) }

        // The local like count changes only when the server accepted the change; a failed call
        // leaves it alone.
        if (result) {
            track.track.likeCount += if (like) 1 else -1
        }
    }

    suspend fun albumTts(album: RealAlbum) {
        album.extra.isTtsLoading = true
        val trackId = if (album.extra.csttTracks.isEmpty()) {
            album.firstTrack()?.id ?: return
        } else {
            // todo 下一个未合成的track
            0L
        }
        FetchTrackSttCoroutine(trackId.toString(), HearApi.STT_KEY_TTS).invoke()
    }


    private suspend fun performTrackLike(track: RealTrack, like: Boolean): Boolean
            = withContext(Dispatchers.IO) {
        val ret = if (like) {
            HttpRunner.execute(albumApi::likeTrack, transformError = false) { it.trackId = track.track.id.toString() }
        } else {
            HttpRunner.execute(albumApi::unlikeTrack, transformError = false) { it.trackId = track.track.id.toString() }
        }

        when (ret) {
            is ApiSuccess -> {
                // 更新点赞状态
                room.runInTransaction(TrackLikeUpdateTask(track.extra.id, like, ret.data, track.extra.albumId))
                true
            }
            is ApiError -> {
                // The server says the track was deleted, so it is marked deleted locally and the
                // call still reports failure.
                if (ret.error == ErrorCode.TRACK_SDEL_ERROR) {
                    room.runInTransaction(Runnable {
                        trackDao.markDelete(track.extra.id)
                    })
                }
                false
            }
        }
    }

    private inner class LoadMoreTrackListTask(
            private val albumId: String,
            private val count: Int
    ) {
        suspend operator fun invoke() = withContext(Dispatchers.IO) {
            keyedTaskCache.execute(trackListKeyPrefix + albumId) {
                val albumSyncKey = AlbumEntity.toId(albumId)

                val trackCount = albumDao.getTrackCount(albumSyncKey)
                val loadedCount = trackDao.countByAlbum(albumSyncKey)

                // When every track the album reports is already stored, no request is made and the
                // result is false.
                if (trackCount == loadedCount) {
                    return@execute false
                }

                val trackListKey = TrackListNet.getSyncKeyId(albumSyncKey)
                val syncKey = syncKeyDao.find(trackListKey)
                // With no stored sync row, the first request sends key 0 and offset 0.
                val key = syncKey?.syncKey ?: 0L

                val offset = syncKey?.offset ?: 0

                val response = albumApi.fetchTrackList(
                        key, albumId, offset, count)

                // A matching sync key means the server list is unchanged since the last page, so
                // this page is appended; any other key means the list changed and the local tracks
                // are replaced.
                return@execute if (response.synckey == key) {
                    val trackList = response.trackList
                    if (trackList != null && trackList.isNotEmpty()) {
                        // Users are saved outside the transaction while it runs; the join below
                        // makes the call return only after both are done.
                        val userJob = AppCoroutineScope.scope.launch {
                            HearUserRepository.saveUsers(response.users)
                        }

                        // 更新trackList
                        room.runInTransaction(Runnable {
                            // On an append the stored offset is the first track's index in this
                            // page.
                            val syncOffset = trackList.first().trackInfo?.trackIdx ?: 0
                            syncKeyDao.save(TrackSyncEntity(trackListKey, response.synckey, syncOffset))
                            saveTrackListOf(albumSyncKey, response)
                        })
                        userJob.join()
                        true
                    } else {
                        false
                    }
                } else {
                    val userJob = AppCoroutineScope.scope.launch {
                        HearUserRepository.saveUsers(response.users)
                    }
                    // 全部重新拉取
                    room.runInTransaction(Runnable {
                        // After a full refetch the stored offset is the last returned track's
                        // index, or 0 when the response has no tracks.
                        var lastOffset = response.trackList?.lastOrNull()?.trackInfo?.trackIdx ?: 0

                        syncKeyDao.save(TrackSyncEntity(trackListKey, response.synckey, lastOffset, -1))
                        // Deleting and re-saving in one transaction means the album's tracks are
                        // never seen half-replaced.
                        trackDao.deleteByAlbum(albumSyncKey)
                        saveTrackListOf(albumSyncKey, response)

                    })
                    userJob.join()
                    true
                }

            }
        }
    }

    private inner class FetchTrackSttCoroutine(private val trackId: String, private val sttKey: String) {
        suspend operator fun invoke() {
            withContext(Dispatchers.IO) {
                val syncKeyId = TrackSTTNet.getSyncKeyId(trackId)
                val oldKey = syncKeyDao.find(syncKeyId)?.syncKey ?: 0L

                val response = albumApi.fetchTrackStt(oldKey, trackId, sttKey)

                val sttKeyId = AlbumTrackInfo.getTrackKeyId(trackId)
                // The text file and its stored path change only when the sync key changed;
                // position info below is saved on every call that has some.
                if (response.synckey != oldKey) {
                    // 更新同步值和文件
                    syncKeyDao.save(TrackSyncEntity(syncKeyId, response.synckey))

                    FileHelper.ensureDir(sttDir)
                    // The timestamp gives each fetch a new file name, so the old file is still
                    // there until the saved path is switched.
                    val sttFile = File(sttDir, "$trackId-${System.currentTimeMillis()}.txt")
                    sttFile.sink().buffer().use {
                        it.write(response.text.toByteArray())
                        it.flush()
                    }

                    // 删除旧的文本文件
                    trackTextDao.find(sttKeyId)?.path?.let {
                        // Failing to delete the old file is ignored.
                        runCatching { File(it).delete() }
                    }
                    trackTextDao.save(TrackSttFileEntity(sttKeyId, sttFile.absolutePath))
                }

                if (!response.posInfo.isNullOrEmpty()) {
                    room.runInTransaction(TrackSttSaveRunnable(sttKeyId, response))
                }


            }
        }
    }

    class PrefixFilenameFilter(private val prefixes: List<String>) : FilenameFilter {
        override fun accept(dir: File?, name: String): Boolean {
            // A name matches if it starts with any prefix; an empty list matches nothing.
            return prefixes.any { name.startsWith(it) }
        }

    }

    private inner class TrackLikeUpdateTask(
            private val trackId: Long,
            private val like: Boolean,
            private val ret: TrackLikeRet,
            private val albumId: Long) : Runnable {
        override fun run() {
            ExtraHelper.saveExtra(room, TrackExtra().apply {
                id = trackId
                like = this@TrackLikeUpdateTask.like
                likeCount = ret.totalLikeCount
            })

            val albumTotalLikeCnt = albumDao.getTotalLikeCount(albumId)

            ExtraHelper.saveExtra(room, AlbumExtra().apply {
                id = albumId
                // The album total moves by one from the stored value and never drops below 0, so
                // unliking at 0 keeps 0.
                this.totalLikeCnt = (if (like) {
                    albumTotalLikeCnt + 1
                } else {
                    (albumTotalLikeCnt - 1).coerceAtLeast(0)
                })
            })
        }
    }
}
