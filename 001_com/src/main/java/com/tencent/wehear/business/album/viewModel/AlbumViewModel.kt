/*
 * Holds the state of one album's screen, keyed by the "albumId" saved-state argument, as LiveData
 * the screens observe. That state covers album detail, the stored track list grouped into sections
 * of 50, offline status, the player snapshot while it belongs to this album, subscription,
 * membership, speed and TTS voice. A detail emission that carries an album starts the grouping of
 * tracks into sections. A download batch is kept in pendingIds and selectedIds, restored from and
 * saved to the key-value service, advanced by AlbumTrackProgress bus events and reported through
 * submitState. The observer and the bus subscription registered at construction are removed in
 * onCleared.
 */
package com.tencent.wehear.business.album.viewModel

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.asLiveData
import of.AppScope
import app.article.PageType
import app.album.track.TextSectionItem
import com.qmuiteam.qmui.widget.section.QMUISection
import com.tencent.wehear.api.proto.AlbumFreeRecvBody
import com.tencent.wehear.api.proto.AlbumRelated
import com.tencent.wehear.api.proto.KvAlbumRelated
import com.tencent.wehear.api.proto.WelfareStat
import app.pagepanel.SchemeStackViewModel
import com.tencent.wehear.audio.service.AudioServiceConnection
import app.audio.playback.PlaybackSnapshot
import app.bus.EventBus
import com.tencent.wehear.core.central.KvService
import app.central.AppLoggers
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.central.SchemeParts
import app.central.MemberRepository
import com.tencent.wehear.core.helper.WeHearHttpException
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.AlbumBundle
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.storage.entity.AlbumExtra
import com.tencent.wehear.core.storage.entity.AlbumTrackInfo
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import com.tencent.wehear.core.storage.entity.PodcastBundle
import com.tencent.wehear.core.storage.entity.TrackItem
import com.tencent.wehear.core.storage.entity.TrackWithContent
import com.tencent.wehear.business.album.viewModel.LoginScope
import com.tencent.wehear.foundation.coroutine.retry
import com.tencent.wehear.model.resource.DataResource
import com.tencent.wehear.module.offline.AudioOfflineManager
import app.audio.offline.AlbumTrackProgress
import com.tencent.wehear.service.AlbumService
import com.tencent.wehear.service.MineService
import app.service.coroutine.updateTtsModelCoroutine
import com.tencent.wehear.service.ComplexSpeedInfo
import com.tencent.wehear.service.SubscribeCountOverflowException
import com.tencent.wehear.service.SubscribeService
import com.tencent.wehear.ui.dialog.JumpToWeReadSheet
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import app.activity.LogTagOwner
import app.recorder.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Dependencies come from LoginScope, except downloadService, which is injected from the global
 * Koin context. Property initializers and init blocks run in textual order, so fields that read
 * albumId or the services must stay below their declarations.
 */
class AlbumViewModel(private val savedState: SavedStateHandle) : ViewModel(), KoinComponent,
    LogTagOwner {

    /**
     * These plain fields live only in memory and are not written to savedState, so they start over
     * when the ViewModel is created again.
     */
    private var lastSelectedId: String? = null
    /**
     * These two flags gate syncTrackList. A plain call runs once per ViewModel and never overlaps
     * a running sync.
     */
    private var trackListLoaded = false
    private var trackListLoading = false
    private var playSource: String? = null

    private val audioOfflineManager: AudioOfflineManager by LoginScope.get().inject()
    private val mineService: MineService by LoginScope.get().inject()
    val downloadService: KvService by inject()
    private val walletService: MemberRepository by LoginScope.get().inject()
    internal var listStyle = 2

    internal val audioServiceConnection: AudioServiceConnection = LoginScope.get().get()
    internal val albumService: AlbumService = LoginScope.get().get()
    private val subscribeService: SubscribeService = LoginScope.get().get()

    /**
     * Falls back to "null_album_id" when the argument is absent. The first init block only logs
     * that case, and the queries below still use that id.
     */
    val albumId: String = savedState.get<String>("albumId") ?: "null_album_id"

    internal val panelState = MutableLiveData(PanelState.CLOSE)
    private val trackCount = MutableLiveData(0)
    internal val sheetState = MutableLiveData(SheetState.CLOSE)
    internal val loadingFlag = MutableLiveData<Boolean>(false)
    private val progressCount = MutableLiveData<Int>(0)
    private val albumRelatedData = MutableLiveData<AlbumRelated>()
    /**
     * Starts as "". trackCountLive treats an empty id as no track, and submitFeedback sends ""
     * when the value is null.
     */
    internal val currentTrackId: MutableLiveData<String> = MutableLiveData("")
    internal val selectedTrack: MutableLiveData<AlbumTrackInfo?> = MutableLiveData()
    private val welfareFlag = MutableLiveData<Boolean>()
    val autoPlayFlag = MutableLiveData<Boolean>()

    internal var settingsMap: MutableMap<String, String> = mutableMapOf()

    /**
     * Fed only by the player-state source added in init. It holds null whenever the player state
     * belongs to another album or is absent.
     */
    internal val playingInfo = MediatorLiveData<PlaybackSnapshot>()
    private val trackSections =
        MediatorLiveData<List<QMUISection<TextSectionItem, TrackItem>>>()

    /**
     * The offline DAO's flow of this album's rows, turned into LiveData. offlineStatusMap derives
     * from it.
     */
    internal val downloadList: LiveData<List<TrackOfflineInfo>> = audioOfflineManager.offlineDao.observeTrackOfflineInfos(albumId).asLiveData()

    /**
     * Maps trackId to status. If two rows share a trackId, associate keeps the status of the later
     * row.
     */
    internal val offlineStatusMap: LiveData<Map<String, OfflineStatus>> =
        Transformations.map(downloadList) { list -> list.associate { it.trackId to it.offlineStatus } }

    /**
     * Holds the pair that toFinishedAndQueued builds from the album's per-status offline counts,
     * recomputed on each DAO emission.
     */
    internal val bufferState: LiveData<Pair<Int, Int>> =
        Transformations.map(audioOfflineManager.offlineDao.observeAlbumOfflineStatusCounts(albumId).asLiveData()) { it.toFinishedAndQueued() }

    /**
     * load() builds the LiveData behind this resource. A blank id returns a liveData with an empty
     * block, which never emits. Otherwise switchMap wraps each value of albumDetailOf in a fresh
     * MutableLiveData, so data follows every detail emission.
     */
    val downloadFlow: LiveResource<DataResource<AlbumDetail>> =
        object : LiveResource<DataResource<AlbumDetail>>() {
            override fun load(): LiveData<DataResource<AlbumDetail>> {
                if (albumId.isNullOrBlank()) {
                    return liveData { }
                }
                return Transformations.switchMap(albumService.albumDetailOf(albumId)) {
                    MutableLiveData(it)
                }
            }
        }

    private val welfareStatData = MutableLiveData<WelfareStat>()
    /**
     * Wraps each stored track as TrackWithContent(TrackItem(...)) in the order observeAlbumTracks
     * emits. The sections, getNextTrack and getPreviousTrack all rely on that order.
     */
    internal val trackList: LiveData<List<TrackWithContent>> = Transformations.map(albumService.observeAlbumTracks(albumId)) { list -> list.map { TrackWithContent(TrackItem(it)) } }

    /**
     * Runs on each album-detail emission and acts only once the detail has an album; a null album
     * leaves trackSections untouched.
     */
    private val downloadObserver = Observer<DataResource<AlbumDetail>> { result ->
        if (result.data?.album != null) {
            // A new lambda is made on every emission. MediatorLiveData.addSource throws when the
            // same source is added again with a different observer, so the old registration is
            // removed first.
            trackSections.removeSource(trackList)
            trackSections.addSource(trackList) {
                val sections =
                    mutableListOf<QMUISection<TextSectionItem, TrackItem>>()
                // Tracks go into chunks of 50, labelled with 1-based ranges. For example, 120
                // tracks give the labels 1-50, 51-100 and 101-120: the first chunk closes at i =
                // 49 and index becomes 51.
                var list = arrayListOf<TrackItem>()
                var index = 1
                val size = it.size
                for (i in 0 until size) {
                    list.add(it[i].track)
                    if (list.size == 50) {
                        val sectionId = "第 $index-${i + 1} 集"
                        sections.add(
                            QMUISection(
                                TextSectionItem(sectionId),
                                list,
                                true
                            )
                        )
                        // i + 2 is the 1-based number of the next track, because the chunk just
                        // closed at 0-based i, which is track i + 1.
                        index = i + 2
                        list = arrayListOf()
                    }
                }
                // The remainder chunk runs up to the list size. When the size is a multiple of 50,
                // the list is empty here and no section is added. An empty track list publishes an
                // empty section list.
                if (list.isNotEmpty()) {
                    val sectionId = "第 $index-${it.size} 集"
                    sections.add(
                        QMUISection(
                            TextSectionItem(sectionId),
                            list,
                            true
                        )
                    )
                }
                // Replaces the whole section list on every track-list change. setValue is usable
                // here because MediatorLiveData delivers source changes on the main thread.
                trackSections.value = sections
            }
        }
    }

    /**
     * Assigned in the first init block. It is true when a "trackId" argument was passed;
     * setShouldPlay and setAutoPlayPending overwrite it.
     */
    private var shouldPlay: Boolean

    init {
        shouldPlay = savedState.get<String>("trackId") != null
        if (albumId == "null_album_id") {
            AppLoggers.logger().d(TAG, "null album id")
        }
        // Passes the player state through only when its metadata "albumId" equals this album. Any
        // other album, or a null state, publishes null.
        playingInfo.addSource(audioServiceConnection.playerState.asLiveData()) {
            if (it != null && albumId == it.metadata.getString("albumId")) {
                playingInfo.value = it
            } else {
                playingInfo.value = null
            }
        }
        // observeForever has no lifecycle owner, so this observer stays registered until onCleared
        // removes it.
        downloadFlow.data.observeForever(downloadObserver)
    }

    /**
     * Only read here, through getSubscribed and its aliases; subscription changes go through
     * subscribeService in toggleSubscribeAlbum.
     */
    private val subscribed: LiveData<Boolean> = subscribeService.isAlbumSubscribedLiveData(albumId)

    /**
     * pendingIds holds the tracks of the open batch, and selectedIds holds the trackIds among them
     * that have finished. The batch closes when the two sizes match, so only pending ids may enter
     * selectedIds; both the restore loop and the bus handler check this.
     */
    private val pendingIds = HashSet<SimpleTrackVO>()
    private val selectedIds = HashSet<String>()

    /**
     * Null while no batch is open; otherwise it holds BatchProgress(finished count, total).
     */
    internal val submitState = MutableLiveData<BatchProgress?>()

    /**
     * Stays -1 until the EventBus subscription below is made. onCleared unregisters with this id.
     */
    private var busSubscriptionId = -1L

    init {
        // Restores a batch that submitDownloadIds saved, counts which of its tracks already
        // finished, then publishes. If nothing was saved, both sets are empty, so
        // checkDownloadFinished sees 0 == 0 and finishOrCancel clears submitState and deletes the
        // stored entry.
        viewModelScope.launch {
            try {
                val ids = withContext(Dispatchers.IO) {
                    downloadService.read(CurrentDownloadBatch(albumId), true).simpleTrackVOList
                }
                if (!ids.isNullOrEmpty()) {
                    pendingIds.addAll(ids)
                    val finished = withContext(Dispatchers.IO) {
                        audioOfflineManager.offlineDao.findTrackOfflineInfosByAlbumAndStatus(albumId, OfflineStatus.Finished)
                    }
                    // findTrackOfflineInfosByAlbumAndStatus may return null; the safe call then
                    // skips the loop.
                    finished?.forEach {
                        if (ids.any { vo -> vo.trackId == it.trackId }) {
                            selectedIds.add(it.trackId)
                        }
                    }
                }
                checkDownloadFinished()
            } catch (e: Throwable) {
                AppLoggers.logger().e(TAG, "album view model init error: ", e)
            }
        }
        // Progress events arrive for any track. An event counts only when its track is pending and
        // its progress is exactly 1.0f. selectedIds is a set, so a repeated final event for the
        // same track is not counted twice.
        busSubscriptionId = EventBus.subscribe(
            eventClass = AlbumTrackProgress::class.java,
            onNext = { event: AlbumTrackProgress ->
                if (pendingIds.any { it.trackId == event.trackId } && event.progress == 1.0f) {
                    selectedIds.add(event.trackId)
                    checkDownloadFinished()
                }
            }
        )
    }

    internal val memberInfo: LiveData<MemberInfo> = walletService.memberInfo()

    /**
     * The DAO call takes no album id, so this counts finished offline rows across all albums.
     */
    private val downloadStat = audioOfflineManager.offlineDao.observeOfflineCount(OfflineStatus.Finished).asLiveData()

    /**
     * The liveData block runs on IO when the LiveData first becomes active and emits a single
     * value. An exception from getSpeedInfo is not caught here.
     */
    internal val speedInfo: LiveData<ComplexSpeedInfo> = liveData(Dispatchers.IO) { emit(mineService.getSpeedInfo(albumId)) }

    /**
     * The activity sets it while paused (and for a moment after resuming); meanwhile a change of
     * the playing track does not open the player.
     */
    private var playerJumpSuspended = false

    /**
     * Stores bool unchanged; true means shouldSkipPlayerJump reports that player jumps are
     * skipped.
     */
    fun markVisible(bool: Boolean) {
        playerJumpSuspended = bool
    }

    /** True while the screen is paused, see [markVisible]. */
    fun shouldSkipPlayerJump(): Boolean = playerJumpSuspended

    /**
     * Closes the batch once every pending track has finished, else publishes progress. Example:
     * with 5 pending and 3 finished it posts BatchProgress(3, 5); when the fifth finishes, 5 == 5
     * closes the batch. It uses setValue, so callers must be on the main thread.
     */
    private fun checkDownloadFinished() {
        val selected = selectedIds.size
        val total = pendingIds.size
        if (selected == total) {
            finishOrCancel()
        } else {
            submitState.value = BatchProgress(selected, total)
        }
    }

    /**
     * Clears both sets and submitState before deleting the stored batch on IO. A progress event
     * that arrives afterwards finds no pending ids and is ignored.
     */
    private fun finishOrCancel() {
        pendingIds.clear()
        selectedIds.clear()
        submitState.value = null
        viewModelScope.launch(Dispatchers.IO) {
            downloadService.delete(
                CurrentDownloadBatch(albumId),
                true
            )
        }
    }

    /**
     * Does nothing until a detail with an album has loaded. The offline stop runs on IO while
     * finishOrCancel runs at once, so the batch state clears without waiting for the stop.
     */
    fun stopSubmittedDownload() {
        downloadFlow.data.value?.data?.album?.let {
            viewModelScope.launch(Dispatchers.IO) {
                audioOfflineManager.stopOfflineByAlbumId(it.albumId, true)
            }
            finishOrCancel()
        }
    }

    /**
     * Adds to any open batch instead of replacing it. The snapshot is copied on the calling
     * thread, so the IO write never iterates the set while it changes. Because the whole pending
     * list is stored, a new ViewModel restores the union.
     */
    fun submitDownloadIds(ids: Set<SimpleTrackVO>) {
        pendingIds.addAll(ids)
        val snapshot = pendingIds.toList()
        viewModelScope.launch(Dispatchers.IO) {
            val batch = CurrentDownloadBatch(albumId)
            batch.simpleTrackVOList = snapshot
            downloadService.write(batch, true)
        }
        checkDownloadFinished()
    }

    /**
     * Runs on IO, hence postValue. On failure it only logs, and welfareStatData keeps its last
     * value.
     */
    fun syncMineWelfare() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result =
                    mineService.welfareApi().getWelfareStat(albumId)
                welfareStatData.postValue(result)
            } catch (e: Throwable) {
                AppLoggers.logger().e(TAG, "syncWelfare failed", e)
            }
        }
    }

    /**
     * Makes two independent launches on the main dispatcher, so the "" call and the
     * "weeklyexchange" call may finish in either order. freeRecv calls this from IO, which works
     * because it only launches.
     */
    fun syncSyvoDexInfo() {
        viewModelScope.launch { walletService.syncSyvoDexInfo("", false) }
        viewModelScope.launch { walletService.syncSyvoDexInfo("weeklyexchange", true) }
    }

    fun getAudioServiceConnection(): AudioServiceConnection = audioServiceConnection

    fun getAlbumService(): AlbumService = albumService

    fun getPanelState(): LiveData<PanelState> = panelState

    fun getTrackCountLive(): LiveData<Int> = trackCount

    fun getSheetState(): LiveData<SheetState> = sheetState

    fun getLoadingFlag(): MutableLiveData<Boolean> = loadingFlag

    fun getProgressCountLive(): LiveData<Int> = progressCount

    fun getAlbumRelated(): LiveData<AlbumRelated> = albumRelatedData

    fun getCurrentTrackId(): LiveData<String> = currentTrackId

    fun getSelectedTrack(): LiveData<AlbumTrackInfo?> = selectedTrack

    fun getWelfareFlag(): MutableLiveData<Boolean> = welfareFlag

    fun getSubscribed(): LiveData<Boolean> = subscribed

    // welfare progress
    fun getWelfareStat(): LiveData<WelfareStat> = welfareStatData

    fun getMemberInfo(): LiveData<MemberInfo> = memberInfo

    fun getDownloadStat() = downloadStat

    fun getSpeedInfo(): LiveData<ComplexSpeedInfo> = speedInfo

    /**
     * Without syncAll, it returns while a sync runs or after one succeeded; with syncAll it always
     * starts another. The first page (100) is awaited. The rest loads from offset 0 through
     * retry(2) in a child launch, so trackListLoaded is set before that child finishes.
     */
    fun syncTrackList(syncAll: Boolean = false) {
        if (!syncAll && (trackListLoaded || trackListLoading)) {
            return
        }
        trackListLoading = true
        viewModelScope.launch {
            try {
                albumService.syncTrackList(albumId, 100)
                launch {
                    try {
                        retry(2) {
                            albumService.loadMoreTrackList(albumId, 0)
                        }
                    } catch (e: Throwable) {
                        AppLoggers.logger().e(TAG, "loadMoreTrackList failed: ", e)
                    }
                }
                trackListLoaded = true
                trackListLoading = false
            } catch (e: Throwable) {
                AppLoggers.logger().e(TAG, "syncTrackList failed: ", e)
                trackListLoading = false
            }
        }
    }

    fun getPlayingInfo(): LiveData<PlaybackSnapshot> = playingInfo

    fun getPlaySource(): String? = playSource

    fun getLastSelectedId(): String? = lastSelectedId

    fun getTrackSections(): LiveData<List<QMUISection<TextSectionItem, TrackItem>>> =
        trackSections

    fun isShouldPlay(): Boolean = shouldPlay

    fun getBufferState(): LiveData<Pair<Int, Int>> = bufferState

    fun getOfflineStatusMap(): LiveData<Map<String, OfflineStatus>> = offlineStatusMap

    fun getSubmitState(): LiveData<BatchProgress?> {
        return submitState
    }

    fun getDownloadList(): LiveData<List<TrackOfflineInfo>> {
        return downloadList
    }

    fun getTrackList(): LiveData<List<TrackWithContent>> {
        return trackList
    }

    /**
     * Walks forward past unavailable tracks. An absent id gives -1 from indexOfFirst, which the
     * increment turns into 0, so the first available track is returned. Example: for A, B
     * (unavailable), C, current A yields C and current C yields null.
     */
    fun getNextTrack(list: List<TrackWithContent>, currentTrackId: String): TrackItem? {
        var currentIndex = list.indexOfFirst { it.track.trackId == currentTrackId }
        currentIndex++
        while (currentIndex < list.size) {
            val track = list[currentIndex].track
            if (!track.isUnavailable) {
                return track
            }
            currentIndex++
        }
        return null
    }

    /** The track after currentTrackId in list, see [getNextTrack]. */
    fun findNextTrack(list: List<TrackWithContent>, currentTrackId: String): TrackItem? = getNextTrack(list, currentTrackId)

    /**
     * An absent id gives -1, then -2, so the loop never runs and the result is null. getNextTrack
     * instead starts from the top.
     */
    fun getPreviousTrack(list: List<TrackWithContent>, currentTrackId: String): TrackItem? {
        var currentIndex = list.indexOfFirst { it.track.trackId == currentTrackId }
        currentIndex--
        while (currentIndex >= 0) {
            val track = list[currentIndex].track
            if (!track.isUnavailable) {
                return track
            }
            currentIndex--
        }
        return null
    }

    /**
     * Undoes the two registrations made in init: the bus subscription by its id, and the
     * observeForever observer on downloadFlow.data.
     */
    override fun onCleared() {
        super.onCleared()
        EventBus.unregister(AlbumTrackProgress::class.java, busSubscriptionId)
        downloadFlow.data.removeObserver(downloadObserver)
    }

    /**
     * getSettingsMap, initParams, extras and extraParams all return this same map object, so a
     * write through any one of them is seen by all.
     */
    fun getSettingsMap(): Map<String, String> = settingsMap

    /** The page's launch parameters (the scheme's query), which later launches copy. */
    fun initParams(): MutableMap<String, String> = settingsMap

    fun getSavedState(): SavedStateHandle = savedState

    fun getListStyle(): Int = listStyle

    fun setListStyle(value: Int) {
        listStyle = value
    }

    fun setPlaySource(value: String?) {
        playSource = value
    }

    fun setLastSelectedId(value: String?) {
        lastSelectedId = value
    }

    fun setShouldPlay(value: Boolean) {
        shouldPlay = value
    }

    fun setSheetState(value: SheetState) {
        sheetState.value = value
    }

    fun setPanelState(value: PanelState) {
        this.panelState.value = value
    }

    fun setCurrentTrackId(trackId: String) {
        currentTrackId.value = trackId
    }

    fun setTrackCount(count: Int) {
        trackCount.value = count
    }

    fun setProgressCount(count: Int) {
        progressCount.value = count
    }

    fun setSelectedTrack(track: AlbumTrackInfo) {
        selectedTrack.value = track
    }

    /**
     * 查询 专辑 BO (包含 extra)
     */
    suspend fun queryAlbumAndExtra(albumId: Long): AlbumBundle? {
        // Runs the DAO query on IO and returns null when queryAlbum finds no row; otherwise it
        // wraps the row in AlbumBundle.
        return withContext(Dispatchers.IO) {
            albumService.albumDao.queryAlbum(albumId)?.let { AlbumBundle(it) }
        }
    }

    /**
     *  查询音频 BO (包含 extra)
     */
    suspend fun queryTrackAndExtra(trackId: Long) = withContext(Dispatchers.IO) {
        PodcastBundle(albumService.trackDao.getTrack(trackId))
    }

    /**
     * 点赞
     */
    suspend fun likeTrack(trackId: String, like: Boolean, trackOrder: Long) {
        // An empty trackId returns without a call. Otherwise the like is sent for this ViewModel's
        // albumId, with trackOrder passed through unchanged.
        if (trackId.isEmpty()) {
            return
        }
        withContext(Dispatchers.IO) {
            albumService.likeTrack(albumId, trackId, like, trackOrder)
        }
    }

    /** Praises or un-praises the track at position (ms), as the player's praise button asks. */
    suspend fun praiseTrack(trackId: String, praise: Boolean, position: Long) = likeTrack(trackId, praise, position)

    /** Set when a seek to the very end of the track should stay there rather than start over. */
    internal val keepPositionAtEnd = MutableLiveData(false)

    /** The album's related albums and their readers, see [fetchAlbumRelated]. */
    internal val albumRelated: LiveData<AlbumRelated> get() = albumRelatedData

    /** The album detail as it loads, see [downloadFlow]. */
    val albumSource: LiveResource<DataResource<AlbumDetail>> get() = downloadFlow

    /** The last request of an album panel to its host, e.g. [AlbumFragmentEvent.CLOSE]. */
    internal val fragmentEvent = MutableLiveData<AlbumFragmentEvent>()

    fun sendEvent(event: AlbumFragmentEvent) {
        fragmentEvent.value = event
    }

    //weread
    fun showWeReadSheet(
        context: Context,
        wrScheme: String,
        album: AlbumEntity,
        extra: AlbumExtra?,
        schemeInfo: SchemeParts,
        schemeFrameViewModel: SchemeStackViewModel
    ) {
        // Logs the action before the sheet opens, so it is recorded even if the sheet is dismissed
        // without confirming.
        LogCollect.logPlayerAction(GO_READER_ACTION, PageType.player_page, "", schemeInfo.source)
        val dialog = JumpToWeReadSheet(context, album.cover, album.name, album.authorName, 0, schemeFrameViewModel)
        // Opens wrScheme only when the sheet closed with Confirm. If no activity handles the
        // scheme, the error is logged instead of thrown.
        dialog.setOnDismissListener {
            if (dialog.action == BaseBottomSheet.SheetAction.Confirm) {
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(wrScheme)))
                } catch (e: ActivityNotFoundException) {
                    AppLoggers.logger().e(TAG, "open reader scheme failed", e)
                }
            }
        }
        dialog.show()
    }


    /**
     * Works in two phases on IO. First it posts cached related data from the key-value store, with
     * albums resolved through the local DAO and users looked up concurrently. Then it fetches from
     * the server, upserts the albums, stores the key-value copy and posts again. Any failure stops
     * the rest and only logs; this includes toLong on a non-numeric albumId.
     */
    fun fetchAlbumRelated() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val albumRelated = AlbumRelated()
                val kv = downloadService.read(KvAlbumRelated(albumId.toLong()), true)
                albumRelated.wrScheme = kv.wrScheme
                albumRelated.wrButtonText = kv.wrButtonText
                val users = kv.users?.let {
                    // The lookup starts on AppScope rather than viewModelScope. It runs while the
                    // album query below proceeds and is awaited after it.
                    AppScope.get().async { AlbumRelatedUsersLookupCoroutine(it) }
                }
                kv.albumList?.let {
                    albumRelated.albumList =
                        albumService.albumDao
                            .queryAlbums(it.map { id -> AlbumEntity.toId(id) })
                }
                albumRelated.users = users?.await()
                albumRelatedData.postValue(albumRelated)

                val related = albumService.fetchAlbumRelated(albumId).toAlbumRelated()
                val kvRelated = related.toKvAlbumRelated(albumId.toLong())
                related.albumList?.forEach {
                    albumService.albumDao.upsert(it)
                }
                // Launched on AppScope and not awaited, so the key-value write and the post below
                // do not wait for it.
                AppScope.get().launch {
                    AlbumRelatedUsersCoroutine(related)
                }
                downloadService.write(kvRelated, true)
                albumRelatedData.postValue(related)
            } catch (e: Throwable) {
                AppLoggers.logger().w(TAG, "fetch related error: $e")
            }
        }
    }

    /**
     * 优惠领取
     */
    suspend fun freeRecv(albumId: String, itemIds: String) {
        // Uses the albumId parameter, which shadows the field. On success it syncs the
        // exchange-time info and reloads the album detail; a failed result shows a toast.
        // Exceptions are only logged, except that a WeHearHttpException with error code -2664 also
        // triggers syncSyvoDexInfo.
        withContext(Dispatchers.IO) {
            try {
                val apiResult =
                    albumService.albumApi.freeRecv(
                        AlbumFreeRecvBody(
                            albumId,
                            "newUserWelfare",
                            itemIds,
                            true,
                            emptyList()
                        )
                    )
                if (apiResult.isSuccess) {
                    //刷新兑换时长的信息
                    syncSyvoDexInfo()
                    downloadFlow.reload()
                } else {
                    ToastUtil.show("领取失败，请稍后重试")
                }
            } catch (e: Throwable) {
                AppLoggers.logger().w(TAG, "recv error: $e")
                //领取失败 刷新兑换时长的信息
                if (e is WeHearHttpException && e.errorCode == -2664) {
                    syncSyvoDexInfo()
                }
            }
        }
    }

    fun browse(context: Context, trackId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            albumService.browse(context, albumId, trackId)
        }
    }

    /**
     * Runs on the caller's dispatcher because there is no withContext. It sends "" as the track id
     * when none is current.
     */
    suspend fun submitFeedback(itemId: String, type: String, content: String): Boolean {
        val trackId = currentTrackId.value ?: ""
        val success = albumService.submitFeedback(
            albumId,
            trackId,
            itemId,
            type,
            content
        )
        return success
    }

    @Throws(SubscribeCountOverflowException::class)
    suspend fun toggleSubscribeAlbum(userSubscribed: Boolean): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                if (userSubscribed) {
                    subscribeService.addSubscribe(listOf(albumId))
                } else {
                    subscribeService.removeSubscribe(listOf(albumId))
                }
            } catch (e: SubscribeCountOverflowException) {
                throw e
            } catch (e: Throwable) {
                AppLoggers.logger().e(TAG, "toggleSubscribeAlbum failed", e)
                false
            }
        }
    }

    /**
     * 清除订阅页对应今日更新的标记
     */
    fun clearAlbumLocalUpdated() {
        // Runs on IO in viewModelScope; a failure is only logged.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                subscribeService.clearAlbumLocalUpdated(albumId)
            } catch (e: Throwable) {
                AppLoggers.logger().e(TAG, "clearAlbumLocalUpdated: ", e)
            }
        }
    }

    fun getDownloadSource() = mineService.downloadSource()

    fun setPlaybackSpeed(value: Float) {
        audioServiceConnection.setSpeed(value)
    }

    // The state above under the names the album screens read it by.
    internal val playbackLiveData: LiveData<PlaybackSnapshot> get() = playingInfo
    internal val currentTrackIdLiveData: LiveData<String> get() = currentTrackId
    internal val trackIdLiveData: LiveData<String> get() = currentTrackId
    internal val progressCountLive: LiveData<Int> get() = progressCount
    internal val memberInfoLiveData: LiveData<MemberInfo> get() = memberInfo
    internal val isSubscribedLiveData: LiveData<Boolean> get() = subscribed
    internal val subscribedLiveData: LiveData<Boolean> get() = subscribed
    internal val speedLiveData: LiveData<ComplexSpeedInfo> get() = speedInfo
    internal val downloadListLiveData: LiveData<List<TrackOfflineInfo>> get() = downloadList
    internal val albumRelatedLiveData: LiveData<AlbumRelated> get() = albumRelatedData
    internal val savedStateHandle: SavedStateHandle get() = savedState
    internal val albumDetailLoader: LiveResource<DataResource<AlbumDetail>> get() = downloadFlow

    /** The album scheme's query parameters, which the panels opened from here also read. */
    internal val extraParams: MutableMap<String, String> get() = settingsMap

    fun extras(): MutableMap<String, String> = settingsMap

    /** The chosen TTS voice (model name), as the mine service keeps it. */
    internal val ttsModelLiveData: LiveData<String> by lazy { mineService.ttsModelFlow.asLiveData() }
    /**
     * ttsModelLiveData is lazy, so the flow is converted once on first access. voiceModel and
     * ttsModelId share that single LiveData.
     */
    internal val voiceModel: LiveData<String> get() = ttsModelLiveData
    internal val ttsModelId: LiveData<String> get() = ttsModelLiveData

    /**
     * Delegates to updateTTSModel, which launches on IO and reports no result or error to the
     * caller.
     */
    fun updateTtsModel(model: String) = updateTTSModel(model)

    internal val isSubscribed: LiveData<Boolean> get() = subscribed

    fun openIntroPanel(mode: PanelState) = setPanelState(mode)

    fun openListPanel(mode: SheetState) = setSheetState(mode)

    @Throws(SubscribeCountOverflowException::class)
    suspend fun changeSubscribe(subscribe: Boolean) = toggleSubscribeAlbum(subscribe)

    @Throws(SubscribeCountOverflowException::class)
    suspend fun updateSubscription(subscribe: Boolean) = toggleSubscribeAlbum(subscribe)

    fun setSpeed(speed: Float) = setPlaybackSpeed(speed)

    /** Stops the album's downloads and closes the submitted batch. */
    fun stopDownload() = stopSubmittedDownload()

    /**
     * JvmName avoids a JVM signature clash with the getAlbumId getter that Kotlin generates for
     * the albumId property.
     */
    @JvmName("albumIdValue")
    fun getAlbumId(): String = albumId

    /** Loads the album detail again, e.g. after the account changed. */
    fun reloadAlbum() = downloadFlow.reload()

    /** The autoplay request of the "trackId" argument; false once that track plays. */
    fun setAutoPlayPending(value: Boolean) = setShouldPlay(value)

    /** Syncs the track list again when the album's tracks changed elsewhere (force: even if loaded). */
    fun triggerDownloadCheck(force: Boolean) = syncTrackList(force)

    /** Loads the track list on start unless a load has run or is running. */
    fun refreshOnStart() = syncTrackList()

    /** Swipe state (SwipePanelLayout.STATE_*) of the intro panel and of the bottom sheet. */
    internal val panelSwipeState = MutableLiveData(0)
    internal val sheetSwipeState = MutableLiveData(0)

    /**
     * Writes panelSwipeState with setValue, so it must be called on the main thread.
     */
    fun setTrackListLoaded(state: Int) {
        panelSwipeState.value = state
    }

    fun setSheetSwipeState(state: Int) {
        sheetSwipeState.value = state
    }

    /**
     * The launch is on viewModelScope, so the update is cancelled if the ViewModel is cleared
     * before it finishes.
     */
    fun updateTTSModel(model: String) {
        viewModelScope.launch(Dispatchers.IO) {
            mineService.updateTtsModelCoroutine(model)
        }
    }

    /** The current track with its extra, for shares; null while no track is current or stored. */
    @get:JvmName("trackDetailLive")
    internal val trackCountLive: LiveData<TrackDetail?> = Transformations.switchMap(currentTrackId) { id ->
        if (id.isNullOrEmpty()) MutableLiveData<TrackDetail?>(null)
        else Transformations.map(albumService.trackDao.observeTrack(com.tencent.wehear.core.storage.entity.TrackEntity.toId(id))) { track ->
            track?.let { TrackDetail(it.toTrackTO()) }
        }
    }

    /** The album as the comment page shows it (its header info), loaded with the album detail. */
    fun getCommentPageSource(): LiveResource<DataResource<AlbumDetail>> = downloadFlow

    /** Set while the comment list must keep its position (no scroll to the entry comment). */
    private var commentScrollSuspended = false

    fun suspendCommentScroll(suspend: Boolean) {
        commentScrollSuspended = suspend
    }

    fun shouldSkipCommentScroll(): Boolean = commentScrollSuspended
}

/** The resource's current LiveData, see [LiveResource.liveData]. */
fun <T> LiveResource<T>.getLiveData(): LiveData<T> = liveData

/** The page info the comment list shows above its comments: the album. */
val AlbumDetail.info: AlbumEntity get() = album
