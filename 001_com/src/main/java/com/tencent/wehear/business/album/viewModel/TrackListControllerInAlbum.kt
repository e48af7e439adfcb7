package com.tencent.wehear.business.album.viewModel

import app.album.AlbumService
import app.album.track.OfflineCount
import app.bus.EventBus
import app.central.AppLoggers
import app.central.CacheService
import app.central.DynamicEntityStore
import app.getSessionOrNull
import app.storage.dao.OfflineSyncTask
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.core.storage.entity.AlbumPlayRecordSimplePOJO
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.wehear.service.AlbumLocalService
import com.tencent.weread.ds.hear.track.album.AlbumVO
import datasource.result.DataSourceResult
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
import result.Resource
import resource.LoadStatus

/**
 * Track list of one album: the album's tracks from AlbumService, with their offline and play
 * record states read from the local store.
 */
class TrackListControllerInAlbum(
    albumId: String,
    albumLocalService: AlbumLocalService,
    audioServiceConnection: AudioServiceConnection,
    kvService: DynamicEntityStore,
    cacheService: CacheService,
    audioOfflineManager: AudioOfflineManager
) : BaseTrackListController(albumId, albumLocalService, audioServiceConnection, kvService, cacheService, audioOfflineManager) {

    private var albumTrackIds: List<String> = emptyList()
    private var offlineJob: Job? = null
    private val _offlineInfoState = MutableStateFlow<List<TrackOfflineInfo>>(emptyList())
    private val _playRecordsState = MutableStateFlow<Map<String, AlbumPlayRecordSimplePOJO>>(emptyMap())
    private val _offlineCountState = MutableStateFlow(OfflineCount(0, 0))

    /** How many of the album's tracks are downloading and downloaded. */
    val syncStateFlow: StateFlow<OfflineCount> = _offlineCountState

    /** The album itself, loaded once when the controller is created. */
    val albumDeferred: Deferred<DataSourceResult<AlbumVO>> = scope.async {
        AlbumService.getAlbum(albumId, false).also { result -> result.data?.let { infoFlow.value = it } }
    }

    /**
     * Any offline change re-reads the states of the loaded tracks; changes within one second are
     * read once.
     */
    private val offlineBindId: Long = EventBus.subscribe<OfflineSyncTask> {
        offlineJob?.cancelAndJoin()
        offlineJob = scope.launch(Dispatchers.IO) {
            delay(1000)
            applyTrackIds(albumTrackIds)
        }
    }

    init {
        load(silent = false, force = false)
    }

    /**
     * Shows the local tracks, syncs the album's tracks with the server, then shows them again.
     * A silent load keeps the current list on screen and reports no error.
     */
    private fun load(silent: Boolean, force: Boolean) {
        scope.launch(Dispatchers.IO) {
            if (!silent) {
                _pagedTracks.value = Resource(LoadStatus.LOADING, null)
            }
            try {
                val local = AlbumService.getTracksIn(albumId)
                if (local.isSuccess && !local.data.isNullOrEmpty()) {
                    _pagedTracks.value = Resource(LoadStatus.LOCAL, local.data)
                    applyTrackIds(local.data!!.map { it.trackId })
                }
                val sync = AlbumService.syncTracksInAlbum(albumId)
                if (!sync.isSuccess && !force) {
                    // The local tracks stay on screen; the server error is carried along.
                    _pagedTracks.value = Resource(LoadStatus.SUCCESS, local.data, null, sync.errorCode, sync.errorMsg)
                    return@launch
                }
                val result = AlbumService.getTracksIn(albumId)
                val tracks = result.data
                _pagedTracks.value = Resource(LoadStatus.SUCCESS, tracks, null, result.errorCode, result.errorMsg.takeIf { it.isNotEmpty() })
                tracks?.let { applyTrackIds(it.map { track -> track.trackId }) }
                _trackIds.value = AlbumService.getPaidTracksId(albumId).data?.toList() ?: emptyList()
            } catch (e: Throwable) {
                AppLoggers.logger.error(TAG, "load album tracks error: $e", null)
                if (!silent) {
                    _pagedTracks.value = Resource(LoadStatus.SUCCESS, _pagedTracks.value.value, e)
                }
            }
        }
    }

    /**
     * Empty ids keep the earlier states. Runs on the IO dispatcher: the queries block.
     */
    private fun applyTrackIds(trackIds: List<String>) {
        if (trackIds.isEmpty()) {
            return
        }
        albumTrackIds = trackIds
        _offlineInfoState.value = albumLocalService.queryTrackOfflineInfos(trackIds)
        _playRecordsState.value = albumLocalService.queryPlayRecordSimples(trackIds).associateBy { it.trackId }
        _offlineCountState.value = summarizeOfflineCounts(albumLocalService.queryOfflineStatusCounts(trackIds))
    }

    override fun observeSummary(): StateFlow<OfflineCount> = syncStateFlow

    override fun observeOfflineTracks(): StateFlow<List<TrackOfflineInfo>> = _offlineInfoState

    override fun observePlayRecords(): Flow<Map<String, AlbumPlayRecordSimplePOJO>> = _playRecordsState

    /**
     * Stops the downloads this list submitted, then loads the list again.
     */
    override fun refresh() {
        val tracks = selectedTracks.toList()
        scope.launch(Dispatchers.IO) {
            for (track in tracks) {
                audioOfflineManager.stopOfflineByTrackId(track.albumId, track.trackId, false, albumId)
            }
        }
        reload()
    }

    /**
     * Syncs the list again: selected false shows the loading state first, all keeps going when
     * the sync fails.
     */
    override fun selectTracks(selected: Boolean, all: Boolean) {
        load(silent = selected, force = all)
    }

    /**
     * Sets the play order of this album's list; the player follows when it plays this album.
     */
    override fun selectSection(index: Int) {
        val order = AlbumPlayListOrder(albumId).also {
            it.order = index
        }
        _playListOrder.value = order
        getSessionOrNull()?.launch {
            downloadManager.removeEntity(order)
        }
        if (audioServiceConnection.mediaMetadata.value.getString("playListId") == albumId) {
            audioServiceConnection.setOrder(index)
        }
    }

    override fun release() {
        super.release()
        EventBus.unregister<OfflineSyncTask>(offlineBindId)
    }
}
