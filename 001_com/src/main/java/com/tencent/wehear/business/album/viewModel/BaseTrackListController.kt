/*
 * Provides the base for controllers that show an album's track list. Subclasses fill _pagedTracks,
 * and trackList, playListSize, playingPosition and the 50-episode sections are all derived from
 * it. It also tracks a batch download: selectedTracks and finishedTrackIds are kept in step with
 * other controllers through EventBus events, the counts are mirrored into progress, and the batch
 * goes to the store as a CurrentDownloadBatch. The three subscriptions made in init stay live
 * until release cancels the scope and unregisters them, so release must be called when the
 * controller is no longer used.
 */
package com.tencent.wehear.business.album.viewModel

import app.activity.LogTagOwner
import app.album.track.OfflineCount
import app.album.track.PlayListIdHolder
import app.album.track.TextSectionItem
import app.album.track.TrackDownloadProgress
import app.album.track.TrackSectionItem
import app.album.track.TrackSelection
import app.audio.offline.AlbumTrackProgress
import app.bus.EventBus
import app.central.AppLoggers
import app.central.CacheService
import app.central.DynamicEntityStore
import app.datasource.LoginDataSource
import app.requireLoginSession
import app.track.TrackInfo
import app.track.TypedNamedItem
import com.qmuiteam.qmui.widget.section.QMUISection
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.core.storage.entity.AlbumOfflineStatusCount
import com.tencent.wehear.core.storage.entity.AlbumPlayRecordSimplePOJO
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.wehear.service.AlbumLocalService
import com.tencent.weread.ds.hear.track.TrackVO
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import android.support.v4.media.MediaMetadataCompat
import kotlinx.coroutines.launch
import result.Resource
import kotlinx.coroutines.flow.StateFlow

abstract class BaseTrackListController(
    val albumId: String,
    val albumLocalService: AlbumLocalService,
    val audioServiceConnection: AudioServiceConnection,
    val downloadManager: DynamicEntityStore,
    val repository: CacheService,
    val audioOfflineManager: AudioOfflineManager
) : LogTagOwner {

    /**
     * Uncaught coroutine failures are only logged here. With the SupervisorJob below, one failed
     * child does not cancel the other coroutines in the scope.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            AppLoggers.defaultLogger.i(TAG, "scopeErrorHandler error, ${exception.message}", exception)
        }
    }

    /**
     * The login session's flow is added as a context element. The cast throws ClassCastException
     * during construction if the session is not a LoginDataSource.
     */
    val scope = CoroutineScope(
        (requireLoginSession() as LoginDataSource).flow + SupervisorJob() + Dispatchers.IO + exceptionHandler
    )


    abstract fun observeSummary(): StateFlow<OfflineCount>
    abstract fun observeOfflineTracks(): StateFlow<List<TrackOfflineInfo>>
    abstract fun observePlayRecords(): Flow<Map<String, AlbumPlayRecordSimplePOJO>>

    /**
     * Starts as state 1 with no value. Until a subclass emits a list, playListSize is 0 and
     * sections emit a null list.
     */
    protected val _pagedTracks = MutableStateFlow(Resource<List<TrackInfo>>(1, null))
    val trackList: StateFlow<Resource<List<TrackInfo>>> = _pagedTracks
    protected val _trackIds = MutableStateFlow<List<String>>(emptyList())
    val trackIds: StateFlow<List<String>> = _trackIds
    protected val _currentTrack = MutableStateFlow<TypedNamedItem?>(null)
    val currentTrack: StateFlow<TypedNamedItem?> = _currentTrack
    /**
     * Seeded once from the store when the controller is built. Later changes reach observers only
     * by assigning _playListOrder.value.
     */
    protected val _playListOrder = MutableStateFlow(
        downloadManager.updateEntity(
            AlbumPlayListOrder(
                albumId
            )
        )
    )
    val playListOrder: StateFlow<AlbumPlayListOrder> = _playListOrder

    /** Number of entries in the loaded list, 0 before it loads. */
    val playListSize: Int get() = _pagedTracks.value.value?.size ?: 0

    /** Index in the loaded list of the track the player has now, -1 when it is not in the list. */
    val playingPosition: Flow<Int> = _pagedTracks.combine(audioServiceConnection.mediaMetadata) { tracks, metadata ->
        val mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        // Entries with a null author never match, even if the metadata has no media id. The ?: -1
        // covers a list that has not loaded yet.
        tracks.value?.indexOfFirst { it.author != null && it.author == mediaId } ?: -1
    }

    /** The album's latest play record, null when it has none. */
    suspend fun loadPlayListRecord() = albumLocalService.queryLatestPlayRecord(albumId)?.playListRecord

    abstract fun refresh()
    abstract fun selectTracks(selected: Boolean, all: Boolean = false)
    abstract fun selectSection(index: Int)

    /** Loads the list again with the loading state shown, as a retry after a failed load does. */
    fun reload() = selectTracks(false)

    /**
     * Cancelling the scope stops work started by submitDownloadIds and finishOrCancel. The
     * unregister calls stop the init callbacks from touching this controller.
     */
    open fun release() {
        scope.cancel()
        EventBus.unregister(
            AlbumTrackProgress::class.java,
            downloadSubscription
        )
        EventBus.unregister(
            TrackSelection::class.java,
            trackListSubscription
        )
        EventBus.unregister(
            PlayListIdHolder::class.java,
            albumChangeSubscription
        )
    }


    // Splits the loaded tracks into sections of 50 episodes each.
    internal val sections: Flow<Resource<List<QMUISection<TextSectionItem, TrackSectionItem>>>> = object : Flow<Resource<List<QMUISection<TextSectionItem, TrackSectionItem>>>> {
        // Each emission from _pagedTracks maps to one emission here. State, error, code and
        // message pass through unchanged, and the value is null when the list is null or empty.
        override suspend fun collect(collector: FlowCollector<Resource<List<QMUISection<TextSectionItem, TrackSectionItem>>>>) {
            _pagedTracks.collect(object : FlowCollector<Resource<List<TrackInfo>>> {
                override suspend fun emit(value: Resource<List<TrackInfo>>) {
                    collector.emit(Resource(value.state, value.value.takeIf {
                        it.isNullOrEmpty().not()
                    }?.let { trackList ->
                        val list = mutableListOf<QMUISection<TextSectionItem, TrackSectionItem>>()

                        var from = 1
                        var trackSectionItems = mutableListOf<TrackSectionItem>()
                        // Entries that are not TrackVO are skipped but still advance index, so the
                        // labels use positions in the whole list. For example, 120 TrackVOs give
                        // sections 1-50, 51-100 and 101-120.
                        trackList.forEachIndexed { index, track ->
                            if (track !is TrackVO) {
                                return@forEachIndexed
                            }

                            trackSectionItems.add(TrackSectionItem(track))
                            if (trackSectionItems.size == 50) {
                                list.add(
                                    QMUISection(
                                        TextSectionItem("第 $from-${index + 1} 集"),
                                        trackSectionItems,
                                        false
                                    )
                                )

                                trackSectionItems = mutableListOf()
                                // index is zero-based and the next section starts one past it.
                                // After index 49 closes 1-50, from becomes 51.
                                from = index + 2
                            }
                        }

                        // The last, shorter section ends at the list size, for example 101-120
                        // when the list holds 120 entries.
                        if (trackSectionItems.isNotEmpty()) {
                            list.add(
                                QMUISection(
                                    TextSectionItem("第 $from-${trackList.size} 集"),
                                    trackSectionItems,
                                    false
                                )
                            )
                        }

                        // This is an empty list, not null, when the input holds no TrackVO at all.
                        list
                    }, value.error, value.code, value.message))
                }
            })
        }
    }

    protected val selectedTracks = hashSetOf<SimpleTrackVO>()
    protected val finishedTrackIds = hashSetOf<String>()
    /**
     * These stay -1 until init stores the ids that release later passes to EventBus.unregister.
     */
    private var downloadSubscription = -1L
    private var trackListSubscription = -1L
    private var albumChangeSubscription = -1L

    var dirty = false
    val progress = MutableStateFlow(TrackDownloadProgress(0, 0))

    /** The list's own info (an album's AlbumVO) once loaded; null before. */
    val infoFlow = MutableStateFlow<Any?>(null)

    init {
        downloadSubscription = EventBus.subscribe(
            eventClass = AlbumTrackProgress::class.java,
            onNext = { track ->
                if (selectedTracks.contains(
                        SimpleTrackVO(
                            track.trackId,
                            track.albumId
                        )
                    )
                ) {
                    // Only tracks in the current selection count. Progress 1f marks a track
                    // finished. A negative progress drops the track and stores the batch again
                    // with the remaining tracks. Any other value just refreshes progress.
                    if (track.progress == 1f) {
                        finishedTrackIds.add(track.trackId)
                    } else if (track.progress < 0f) {
                        selectedTracks.remove(SimpleTrackVO(track.trackId, track.albumId))
                        downloadManager.removeEntity(
                            CurrentDownloadBatch(albumId).apply {
                                simpleTrackVOList = selectedTracks.toList()
                            }
                        )
                    }

                    updateProgress()
                }
            }
        )
        // Events this controller posted are ignored because its own set is already updated. Events
        // from other controllers replace the whole selection.
        trackListSubscription = EventBus.subscribe(
            eventClass = TrackSelection::class.java,
            onNext = {
                if (it.controller != this) {
                    selectedTracks.clear()
                    selectedTracks.addAll(it.selectedTracks.orEmpty())

                    updateProgress()
                }
            }
        )

        // Resets the batch only when the announced play list id is this album's id.
        albumChangeSubscription = EventBus.subscribe(
            eventClass = PlayListIdHolder::class.java,
            onNext = { playListIdHolder ->
                if (playListIdHolder.playListId == albumId) {
                    selectedTracks.clear()
                    finishedTrackIds.clear()
                    progress.value = TrackDownloadProgress(
                        0,
                        0
                    )
                }
            }
        )
    }

    /**
     * Posting an empty selection makes other controllers clear their sets too. The store call runs
     * on IO, off the caller's thread.
     */
    fun finishOrCancel() {
        selectedTracks.clear()
        finishedTrackIds.clear()
        progress.value = TrackDownloadProgress(0, 0)

        EventBus.post(TrackSelection(this, linkedSetOf()))
        scope.launch(Dispatchers.IO) {
            downloadManager.isCached(CurrentDownloadBatch(albumId))
        }
    }

    /**
     * Statuses other than Queued and Finished are ignored. If a status appears twice, the later
     * count wins. An empty list gives 0 and 0.
     */
    fun summarizeOfflineCounts(counts: List<AlbumOfflineStatusCount>): OfflineCount {
        var queuedCount = 0
        var finishedCount = 0
        counts.forEach {
            if (it.status == OfflineStatus.Queued) {
                queuedCount = it.count
            } else if (it.status == OfflineStatus.Finished) {
                finishedCount = it.count
            }
        }

        return OfflineCount(queuedCount, finishedCount)
    }

    /**
     * Returns the first TrackVO after the one with currentTrackId. For [A, B, C] with current A,
     * the result is B. It is null when the current track is missing or last, because dropWhile
     * then consumes everything.
     */
    fun findTrack(tracks: List<TrackInfo>, currentTrackId: String) =
        tracks.asSequence()
            .mapNotNull {
                if (it is TrackVO) {
                    it
                } else {
                    null
                }
            }
            .dropWhile { it.trackId != currentTrackId }
            .drop(1)
            .distinctBy {
                it.info.albumId
            }
            .firstOrNull()

    /**
     * Equal counts end the batch, and this includes an empty selection (0 == 0). For example, 3 of
     * 3 finished calls finishOrCancel, while 2 of 3 publishes (2, 3).
     */
    fun updateProgress() {
        val finishedCount = finishedTrackIds.size
        val totalCount = selectedTracks.size
        if (finishedCount == totalCount) {
            finishOrCancel()
        } else {
            progress.value = TrackDownloadProgress(finishedCount, totalCount)
        }
    }

    /**
     * The event is posted before addAll, so its set is the union of the earlier picks and the new
     * ones.
     */
    fun submitDownloadIds(set: Set<SimpleTrackVO>) {
        // Posted with the whole selection, so other controllers keep the earlier picks too.
        EventBus.post(
            TrackSelection(
                this@BaseTrackListController,
                selectedTracks + set
            )
        )
        selectedTracks.addAll(set)
        // The copy is taken on the caller's thread, so the IO coroutine stores exactly this
        // selection even if the set changes afterwards.
        val batchTracks = selectedTracks.toList()
        scope.launch(Dispatchers.IO) {
            downloadManager.removeEntity(
                CurrentDownloadBatch(albumId).apply {
                    simpleTrackVOList = batchTracks
                }
            )
        }
        // Newly added tracks are not finished, so progress shows the new total. An empty set added
        // to an empty selection resets everything through finishOrCancel.
        updateProgress()
    }
}
