/*
 * Keeps one album's track list, per-track offline info, offline counts and play records as flows
 * for observers, on top of BaseTrackListController. The first init block shows cached tracks and
 * then awaits a server sync before publishing tracks again. The second init block restores the
 * stored download batch selection and the paid track ids. Two event-bus handlers, for offline-sync
 * and play-record signals, query the local service again after a one-second wait, using trackIds2
 * or fetching ids when it is empty. release() unregisters those handlers.
 */
package com.tencent.wehear.business.trackList.viewModel

import app.getSessionOrNull
import app.bus.EventBus
import app.central.AppLoggers
import app.central.CacheService
import app.central.DynamicEntityStore
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.album.viewModel.AlbumPlayListOrder
import com.tencent.wehear.business.album.viewModel.BaseTrackListController
import com.tencent.wehear.business.album.viewModel.CurrentDownloadBatch
import com.tencent.wehear.core.storage.entity.AlbumPlayRecordSimplePOJO
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.wehear.service.AlbumLocalService
import com.tencent.wehear.service.GlobalBtnService
import of.ConcurrencyShare
import app.cache.album.getTrackListVO
import app.cache.album.getTrackVO
import app.storage.dao.OfflineSyncTask
import dao.PlayRecordSignal
import datasource.result.DataSourceResult
import app.hear.jsontype.TrackListType
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import result.Resource
import app.album.track.OfflineCount
import hear.tracklist.TrackListService
import hear.tracklist.TrackListVO

class TrackListControllerInTrackList(
    albumId: String,
    albumLocalService: AlbumLocalService,
    audioServiceConnection: AudioServiceConnection,
    kvService: DynamicEntityStore,
    cacheService: CacheService,
    audioOfflineManager: AudioOfflineManager,
    globalBtnService: GlobalBtnService
) : BaseTrackListController(albumId, albumLocalService, audioServiceConnection, kvService, cacheService, audioOfflineManager) {

    /**
     * Ids of the tracks last applied, shared by both event handlers and applyTrackIds. It is set
     * only from a non-empty id list. When it is null or empty, the handlers fetch ids from
     * TrackListService first.
     */
    var trackIds2: List<String>? = null
    /**
     * Each OfflineSyncTask event cancels this job and waits for it before launching a new one, so
     * during a burst of events only the latest query reaches the flows.
     */
    private var offlineJob: Job? = null
    /**
     * Starts as an empty list until the first query and is exposed read-only through
     * offlineInfoFlow.
     */
    private val _offlineInfoState = MutableStateFlow<List<TrackOfflineInfo>>(emptyList())
    private val offlineInfoFlow: StateFlow<List<TrackOfflineInfo>> = _offlineInfoState
    private var playRecordJob: Job? = null
    /**
     * Keyed by trackId. associateBy keeps the last record when two records share a trackId.
     */
    private val _playRecordsState = MutableStateFlow<Map<String, AlbumPlayRecordSimplePOJO>>(emptyMap())
    private val playRecordsFlow: Flow<Map<String, AlbumPlayRecordSimplePOJO>> = _playRecordsState
    /**
     * Holds OfflineCount(0, 0) until the first query is summarised by summarizeOfflineCounts.
     */
    private val _offlineCountState = MutableStateFlow<OfflineCount>(OfflineCount(0, 0))
    private val offlineCountFlow: StateFlow<OfflineCount> = _offlineCountState
    /**
     * Field initializers run in declaration order, so this subscription exists before either init
     * block runs. The id is kept for release(). The handler waits 1000 ms before querying, and it
     * logs any exception instead of letting it propagate.
     */
    private val offlineBindId: Long = EventBus.instance.subscribe<OfflineSyncTask> {
        offlineJob?.cancelAndJoin()
        offlineJob = scope.launch(Dispatchers.IO) {
            delay(1000)
            try {
                val trackIds = trackIds2
                // When no ids are known yet, they are read from the stored tracks. If that also
                // gives nothing, the handler returns without changing any state.
                if (trackIds.isNullOrEmpty()) {
                    val fetchedTrackIds = fetchTrackIds(this@TrackListControllerInTrackList, albumId)
                    if (fetchedTrackIds.isNullOrEmpty()) {
                        return@launch
                    }
                    trackIds2 = fetchedTrackIds
                    _offlineCountState.value = summarizeOfflineCounts(albumLocalService.queryOfflineStatusCounts(fetchedTrackIds))
                    _offlineInfoState.value = albumLocalService.queryTrackOfflineInfos(fetchedTrackIds)
                    return@launch
                }
                _offlineCountState.value = summarizeOfflineCounts(albumLocalService.queryOfflineStatusCounts(trackIds))
                _offlineInfoState.value = albumLocalService.queryTrackOfflineInfos(trackIds)
            } catch (e: Throwable) {
                AppLoggers.logger.error(this@TrackListControllerInTrackList.TAG, "track offline count error: $e", null)
            }
        }
    }
    /**
     * Same cancel-wait-delay pattern as the offline handler, but it only refreshes the play-record
     * map.
     */
    private val playRecordBindId: Long = EventBus.instance.subscribe<PlayRecordSignal> {
        playRecordJob?.cancelAndJoin()
        playRecordJob = scope.launch(Dispatchers.IO) {
            delay(1000)
            try {
                val trackIds = trackIds2
                if (trackIds.isNullOrEmpty()) {
                    val fetchedTrackIds = fetchTrackIds(this@TrackListControllerInTrackList, albumId)
                    if (fetchedTrackIds.isNullOrEmpty()) {
                        return@launch
                    }
                    trackIds2 = fetchedTrackIds
                    _playRecordsState.value = albumLocalService.queryPlayRecordSimples(fetchedTrackIds).associateBy { it.trackId }
                    return@launch
                }
                _playRecordsState.value = albumLocalService.queryPlayRecordSimples(trackIds).associateBy { it.trackId }
            } catch (e: Throwable) {
                AppLoggers.logger.error(this@TrackListControllerInTrackList.TAG, "play record error: $e", null)
            }
        }
    }

    /**
     * Runs on IO after both subscriptions have been registered.
     */
    init {
        scope.launch(Dispatchers.IO) {
            // 并行加载，缓存作为兜底数据，优先展示服务器数据
            val localTracksTask = scope.async {
                TrackListService.getTracksBy(albumId)
            }
            val syncTracksTask = scope.async {
                TrackListService.syncTrackList(albumId)
            }
            // 先尝试从缓存读取并展示
            val cacheTracks = runCatching { localTracksTask.await() }.getOrNull()?.takeIf { it.isSuccess }?.data
            if (cacheTracks != null) {
                val cacheTrackIds = cacheTracks.map { it.trackId }
                applyTrackIds(this@TrackListControllerInTrackList, cacheTrackIds)
                // Example: the cache returns 12 tracks, so 12 ids are applied and a Resource with
                // status 2 and those 12 tracks is published.
                _pagedTracks.value = Resource(2, cacheTracks, null, 0, null)
            } else {
                _pagedTracks.value = Resource(2, cacheTracks, null, -1, "get from cache failed.")
            }

            AppLoggers.logger.info("devuser", "TrackListControllerInTrackList init 1")
            try {
                // If the sync failed with an exception, await rethrows it into the catch below,
                // which publishes cacheTracks again with that exception attached.
                val syncResult = syncTracksTask.await()
                if (!syncResult.isSuccess) {
                    AppLoggers.logger.info("devuser", "TrackListControllerInTrackList init 4")
                    _pagedTracks.value = Resource(3, cacheTracks, null, syncResult.errorCode, syncResult.errorMsg)
                    return@launch
                }

                AppLoggers.logger.info("devuser", "TrackListControllerInTrackList init 2, ${syncResult.getOrThrow()}")
                // A successful sync that yields false stops here, so the status-2 cache value
                // stays as the last one published.
                if (!syncResult.getOrThrow()) {
                    return@launch
                }

                // 加载并展示服务器最新数据
                val trackListResult = TrackListService.getTrackListWith(albumId, false)
                if (trackListResult.isSuccess) {
                    (_currentTrack as MutableStateFlow<TrackListVO?>).value = trackListResult.data
                }
                // Ids are fetched again after the sync so that trackIds2 and the derived flows
                // match the synced list. applyTrackIds ignores a null or empty list.
                val trackIds = fetchTrackIds(this@TrackListControllerInTrackList, albumId)
                applyTrackIds(this@TrackListControllerInTrackList, trackIds)
                AppLoggers.logger.info("devuser", "TrackListControllerInTrackList init 3 trackIds=${trackIds?.size}")
                val syncedResult = TrackListService.getTracksBy(albumId)
                // Falls back to cacheTracks when the reread fails or returns an empty list, so a
                // successful sync never replaces cached tracks with an empty list.
                val syncedTracks = (if (syncedResult.isSuccess) syncedResult.data else null)?.takeIf { it.isNotEmpty() } ?: cacheTracks
                _pagedTracks.value = Resource(3, syncedTracks, null, 0, null)
                // A true result goes on to the final reread below. A false result publishes the
                // same value again and stops.
                val result = albumLocalService.syncTracksProgressIfNeeded(albumId, TrackListType.typeName)
                if (!result) {
                    _pagedTracks.value = Resource(3, syncedTracks, null, 0, null)
                    return@launch
                }
            } catch (e: Throwable) {
                AppLoggers.logger.info("devuser", "TrackListControllerInTrackList init 5 $e")
                _pagedTracks.value = Resource(3, cacheTracks, e, 0, null)
                return@launch
            }

            // 再次读取本地曲目并展示
            try {
                // Reads the tracks once more after the progress sync. A failed or empty result is
                // ignored and exceptions are swallowed, so the previous value stays.
                val result = TrackListService.getTracksBy(albumId)
                val tracks = if (result.isSuccess) result.data else null
                if (!tracks.isNullOrEmpty()) {
                    _pagedTracks.value = Resource(3, tracks, null, 0, null)
                }
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Starts as soon as the object is built, between the two init blocks. It first calls
     * getTrackListWith(albumId, false). If that fails it calls getTrackListWith with true and
     * returns that second result, whether it succeeded or not.
     */
    val trackListDeferred: Deferred<DataSourceResult<TrackListVO>> = scope.async {
        val result = TrackListService.getTrackListWith(albumId, false)
        if (result.isSuccess) {
            result
        } else {
            TrackListService.getTrackListWith(albumId, true)
        }
    }

    init {
        scope.launch {
            try {
                val simpleTrackVOList = withContext(Dispatchers.IO) {
                    // The batch stored for this album in kvService supplies the tracks that were
                    // selected earlier.
                    kvService.updateEntity(CurrentDownloadBatch(albumId)).simpleTrackVOList
                }
                simpleTrackVOList?.takeIf { it.isNotEmpty() }?.let { batch ->
                    selectedTracks.addAll(batch)
                    val offlinePOJOs = withContext(Dispatchers.IO) {
                        albumLocalService.batchQuery(batch.map { it.trackId }) { albumLocalService.offlineDao.findTrackOfflineInfosByIdsAndStatus(it, OfflineStatus.Finished) }
                    }
                    // Only offline records whose trackId is in the batch are marked finished. The
                    // batch id list is rebuilt for each record, so the cost grows with batch size
                    // times the number of results.
                    offlinePOJOs.forEach { offline ->
                        if (batch.map { it.trackId }.contains(offline.trackId)) {
                            finishedTrackIds.add(offline.trackId)
                        }
                    }
                }

                val paidTrackIdsSet = TrackListService.getPaidTracksId(albumId).data
                // Null paid-id data publishes an empty list. updateProgress runs only after both
                // the batch restore and the paid-id lookup succeed.
                _trackIds.value = paidTrackIdsSet?.toList() ?: emptyList()
                updateProgress()
            } catch (e: Throwable) {
                AppLoggers.logger.error(TAG, "album view model init error: ", e)
            }
        }
    }

    companion object {
        /**
         * Returns null when the lookup fails or its data is null, and an empty list when the
         * stored list is empty.
         */
        private suspend fun fetchTrackIds(list: TrackListControllerInTrackList, albumId: String): List<String>? {
            val result = TrackListService.getTracksBy(albumId)
            val tracks = if (result.isSuccess) result.data else null
            return tracks?.map { it.trackId }?.toList()
        }

        /**
         * Runs the three local queries on the caller's thread and is called only from IO
         * coroutines in the first init block. A null or empty list leaves trackIds2 and all three
         * flows unchanged.
         */
        private fun applyTrackIds(
            list: TrackListControllerInTrackList,
            trackIds: List<String>?
        ) {
            if (trackIds.isNullOrEmpty()) {
                return
            }
            list.trackIds2 = trackIds
            list._offlineInfoState.value = list.albumLocalService.queryTrackOfflineInfos(trackIds)
            list._playRecordsState.value = list.albumLocalService.queryPlayRecordSimples(trackIds).associateBy { it.trackId }
            list._offlineCountState.value = list.summarizeOfflineCounts(list.albumLocalService.queryOfflineStatusCounts(trackIds))
        }
    }

    /**
     * Without these calls the bus keeps both handlers registered after the base controller is
     * released.
     */
    override fun release() {
        super.release()
        EventBus.instance.unregister<OfflineSyncTask>(offlineBindId)
        EventBus.instance.unregister<PlayRecordSignal>(playRecordBindId)
    }

    override fun observeSummary(): StateFlow<OfflineCount> {
        return offlineCountFlow
    }

    override fun observeOfflineTracks(): StateFlow<List<TrackOfflineInfo>> {
        return offlineInfoFlow
    }

    override fun observePlayRecords(): Flow<Map<String, AlbumPlayRecordSimplePOJO>> {
        return playRecordsFlow
    }

    /**
     * Stops offline work for every selected track on IO. reload() is called right away and does
     * not wait for those stops.
     */
    override fun refresh() {
        scope.launch(Dispatchers.IO) {
            for (track in selectedTracks) {
                audioOfflineManager.stopOfflineByTrackId(track.albumId, track.trackId, false, albumId)
            }
        }
        reload()
    }

    /**
     * Every call uses the same fixed key with ConcurrencyShare.joinPreviousOrRun.
     */
    override fun selectTracks(silent: Boolean, force: Boolean) {
        scope.launch(Dispatchers.IO) {
            ConcurrencyShare.getInstance().joinPreviousOrRun("TrackListControllerInTrackList-sync") {
                if (!silent) {
                    _pagedTracks.value = Resource(1, null, null, 0, null)
                }
                try {
                    // On success the fetched info and tracks are published. With force, even a
                    // failed result's data is published. Otherwise a non-silent call swaps the
                    // status-1 value for status 2 with the previous tracks. Silent calls that fail
                    // leave _pagedTracks untouched.
                    val trackListResult = TrackListService.getTrackListWith(albumId, true)
                    if (trackListResult.isSuccess) {
                        (_currentTrack as MutableStateFlow<TrackListVO?>).value = trackListResult.data
                        val result = TrackListService.getTracksBy(albumId)
                        val tracks = if (result.isSuccess) result.data else null
                        _pagedTracks.value = Resource(2, tracks, null, 0, null)
                    } else if (force) {
                        (_currentTrack as MutableStateFlow<TrackListVO?>).value = trackListResult.data
                        val result = TrackListService.getTracksBy(albumId)
                        val tracks = if (result.isSuccess) result.data else null
                        _pagedTracks.value = Resource(2, tracks, null, 0, null)
                    } else if (!silent) {
                        _pagedTracks.value = Resource(2, _pagedTracks.value.value, null, 0, null)
                    }

                    val paidTrackIdsSet = TrackListService.getPaidTracksId(albumId).data
                    _trackIds.value = paidTrackIdsSet?.toList() ?: emptyList()
                } catch (e: Throwable) {
                    if (!silent) {
                        _pagedTracks.value = Resource(2, _pagedTracks.value.value, e, 0, null)
                    }
                }
            }
        }
    }

    /**
     * Publishes the new order at once. Persisting it through downloadManager happens only when a
     * session exists. The audio service gets the order only when the playing list's playListId
     * equals this albumId.
     */
    override fun selectSection(section: Int) {
        val order = AlbumPlayListOrder(albumId).also {
            it.order = section
        }
        _playListOrder.value = order
        getSessionOrNull()?.launch {
            downloadManager.save(order)
        }

        val id = audioServiceConnection.mediaMetadata.value.getString("playListId")
        if (id == albumId) {
            audioServiceConnection.setOrder(section)
        }
    }

    /**
     * This list's info: with [fromCache] it is fetched through the service (a failed result gives
     * null), otherwise read from the repository.
     */
    suspend fun getTrackListVO(fromCache: Boolean): TrackListVO? = if (fromCache) {
        val trackListResult = TrackListService.getTrackListWith(albumId, true)
        if (trackListResult.success) trackListResult.data else null
    } else {
        repository.getTrackListVO(albumId)
    }

    /**
     * Runs the repository lookup on the IO dispatcher, so callers on other dispatchers can simply
     * suspend on it.
     */
    suspend fun getTrackVO(trackId: String) = withContext(Dispatchers.IO) {
        repository.getTrackVO(trackId)
    }
}
