/*
 * Backs an album track page: it settles which track the page shows, loads that track with its
 * author users, keeps the track's play record, and sends play, seek and pause requests to the
 * audio service. The settled id lives in the SavedStateHandle under "__trackId__". Writing it
 * there drives trackLoader through getTrackIdLiveData, and every playback command reads it back.
 * When no id arrives with the page, loadStage steps through four sources in priority order, and
 * resolveTrackId is re-run as each callback or background query completes. PlayController reports
 * when the player is on the page's track and that track is loaded, and each change in that state
 * reloads the play record.
 */
package com.tencent.wehear.business.album.viewModel

import android.os.Bundle
import app.audio.playback.PlaybackSnapshot
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.album.view.PlaybackState
import com.tencent.wehear.business.album.view.TrackSttWatcher
import com.tencent.wehear.core.central.KvService
import app.central.AppLoggers
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.storage.entity.TrackWithExtra
import com.tencent.wehear.core.storage.entity.PlayableTrack
import com.tencent.wehear.core.storage.entity.TTSCosModelNet
import datasource.result.DataSourceResult
import com.tencent.wehear.core.storage.entity.AlbumDetail
import com.tencent.wehear.core.storage.entity.TrackEntity
import com.tencent.wehear.core.storage.entity.AlbumTrackInfoWrapper
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.AlbumPlayRecord
import com.tencent.wehear.core.storage.entity.TrackListenInfo
import org.koin.core.context.GlobalContext
import playback.isPlaying
import com.tencent.wehear.framework.player.MAGIC_MEDIA_ID
import app.activity.LogTagOwner
import app.audio.connect.preload
import com.tencent.wehear.module.tts.KVEstimateInfo
import com.tencent.wehear.service.AlbumService
import com.tencent.wehear.service.MineService
import com.tencent.weread.ds.hear.track.TrackRepository
import com.tencent.weread.ds.hear.track.TrackTag
import com.tencent.weread.ds.hear.user.HearUserRepository
import com.tencent.weread.ds.hear.user.UserTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Reads "albumId", and optionally "trackId", "__inner_jump__" and "__auto_play__", from its
 * SavedStateHandle; "__trackId__" is the key it writes the settled id to.
 */
class AlbumTrackViewModel(val state: SavedStateHandle) : ViewModel(), KoinComponent, LogTagOwner {
    private val albumService: AlbumService = LoginScope.get().get(AlbumService::class, null, null)
    private val settings: KvService = get()
    private val mineService: MineService = LoginScope.get().get(MineService::class, null, null)
    private val audioConnection: AudioServiceConnection = GlobalContext.get().scopeRegistry.rootScope.get(AudioServiceConnection::class, null, null)
    /**
     * Produces one AlbumDetail per settled track id; its source is wired up in the first init
     * block.
     */
    internal val trackLoader =
        CoroutineLiveDataLoader<AlbumDetail>(viewModelScope)
    private val alubmLoader =
        AlbumLoader(
            viewModelScope, albumService
        )
    /**
     * Gets the live "__trackId__" value rather than a snapshot, so playInfo always compares
     * against the id as it stands now.
     */
    private val playbackController =
        PlaybackController(
            viewModelScope, audioConnection, getTrackIdLiveData()
        )
    /**
     * Filled through setLoading's counterpart getters only; nothing in this class posts to it.
     */
    private val loadingState = MutableLiveData(false)
    /**
     * Filled with postValue by fetchTagList and fetchListenInfo, so those coroutines may post from
     * any dispatcher.
     */
    private val tagList = MutableLiveData<List<TrackTag>>()
    private val listenInfo = MutableLiveData<TrackListenInfo>()
    /**
     * Holds the page track's play record; checkPostTrackPlayRecord, readTrackIdWithLastRecord and
     * the ready listener all post into it.
     */
    private val trackRecord = MutableLiveData<AlbumPlayRecord>()
    /**
     * Each time readiness flips, the play record of the current track is re-read on IO and posted.
     */
    private val currentRenderInfoWatcher =
        PlayController(
            trackLoader, playbackController, trackRecord, audioConnection,
            onReadyChangeListener = {
                viewModelScope.launch(Dispatchers.IO) {
                    try {
                        // With no settled id or no stored record, trackRecord keeps whatever it
                        // held before; errors are swallowed the same way.
                        val trackId = getTrackId() ?: return@launch
                        val record = albumService.queryTrackPlayRecord(trackId) ?: return@launch
                        trackRecord.postValue(record)
                    } catch (e: Throwable) {
                    }
                }
            }
        )
    /**
     * loading, ready and jumpPending are set from outside through their setters; jumpPending is
     * also set when a "trackId" argument is copied in, and checkAndGetLastRecord consumes it once.
     */
    private var loading = false
    private var ready = false
    private var jumpPending = false

    // 1~4 为依次尝试的 trackId 来源，5 表示 trackId 已确定
    private var loadStage = when {
        // 有传入 trackId → 直接播放
        getTrackId().isNullOrBlank().not() -> 5
        // 无传入 trackId → 开始查询
        else -> {
            // No settled id yet: a non-blank "trackId" argument wins. For example, "t1" is copied
            // to "__trackId__", the stage becomes 5, and the later last-record check is armed.
            val trackIdParam = state.get<String>("trackId")
            if (trackIdParam.isNullOrBlank().not()) {
                // 跳转 trackId
                state["__trackId__"] = trackIdParam
                jumpPending = true
                5  // 使用跳转的 trackId
            } else {
                // 跳转为空，若正在播放本专辑则沿用当前播放的 trackId
                if (audioConnection.mediaMetadata.value?.bundle?.get("albumId") == albumId()) {
                    val playState = audioConnection.playbackState.value
                    // 目前播放的专辑和这个一致
                    if (playState != null && playState.isPlaying()) {
                        state["__trackId__"] = audioConnection.mediaMetadata.value?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                    }
                }
                // Stage 1 means the source chain in resolveTrackId still has to run; any id found
                // above settles it now.
                if (getTrackId().isNullOrBlank()) 1 else 5
            }
        }
    }

    /**
     * Kotlin runs this block in declaration order, before the initializers of the fields declared
     * further down in the class.
     */
    init {
        // Starts the stage-2 source, the album's latest play record, only when the id is still
        // unsettled.
        if (loadStage != 5) {
            readTrackIdWithLastRecord()
        }
        // The predicate makes blank ids load nothing. Each id maps the stored track row to
        // TrackWithExtra, and a missing row emits an AlbumDetail with both parts null.
        trackLoader.load(getTrackIdLiveData(), { !it.isNullOrBlank() }) {
            Transformations.switchMap(Transformations.map(albumService.trackLiveData(it)) { row -> row?.let { TrackWithExtra(it) } }) { trackPOJO ->
                checkPostTrackPlayRecord(pendingTrackId, progressPercent, trackPOJO?.track)
                if (trackPOJO == null) {
                    liveData {
                        emit(AlbumDetail(null, null))
                    }
                } else {
                    liveData {
                        val track = trackPOJO.track
                        // TTS 未完结时，按选中的朗读模型或字数估算时长
                        if (track.type == AlbumType.TTS && !track.isFinished) {
                            val model = mineService.ttsModelFlow.value
                            val modelEntry = trackPOJO.modelEntries.firstOrNull { entry -> entry.model == model }
                            if (modelEntry != null) {
                                track.duration = modelEntry.duration
                            } else {
                                track.duration = track.wordCount * settings.read(KVEstimateInfo(), true).msPerWord
                            }
                        }
                        // Authors keep the order of authorVids, and vids the repository does not
                        // return are dropped: vids [a, b, c] with users for a and c give [a, c].
                        val authorUsers = ArrayList<UserTO>()
                        val authorVids = trackPOJO.extra?.authorVids
                        // Without author vids the repository is never queried and the author list
                        // stays null.
                        if (authorVids.isNullOrEmpty()) {
                            emit(AlbumDetail(trackPOJO, null))
                            return@liveData
                        }
                        withContext(Dispatchers.IO) {
                            val users = HearUserRepository.getUsers(authorVids.toHashSet())
                            authorVids.forEach { vid ->
                                users[vid]?.let { user ->
                                    authorUsers.add(user)
                                }
                            }
                        }
                        emit(AlbumDetail(trackPOJO, authorUsers))
                    }
                }
            }
        }
        // Starts the stage-3 source, the album's first track from the server, only when the id is
        // unsettled.
        if (loadStage != 5) {
            viewModelScope.launch(Dispatchers.IO) {
                val firstTrackId = try {
                    // A missing albumId, an empty list or any error yields "", which tells
                    // resolveTrackId to move past this stage instead of waiting.
                    albumService.albumApi.fetchTrackList(0L, albumId()!!, 0, 1)
                        .trackList?.firstOrNull()?.trackInfo?.trackId ?: ""
                } catch (e: Throwable) {
                    ""
                }
                // recordTrackId and loadStage are written on the main thread, the same thread that
                // runs the other resolveTrackId calls.
                withContext(Dispatchers.Main) {
                    recordTrackId = firstTrackId
                    resolveTrackId()
                }
            }
        }
    }

    // rangeInfo相关
    val sttWatcher = TrackSttWatcher()
    private var rangeInfo: PlaybackState? = null
    private val rangeListeners = arrayListOf<(PlaybackState) -> Unit>()

    init {
        sttWatcher.setOnRangeChangeListener { rangeInfo ->
            this.rangeInfo = rangeInfo
            rangeListeners.forEach { block -> block(rangeInfo) }
        }
    }

    // onTrackChanged 传入的 trackId，播放记录 trackId
    private var pendingTrackId: String? = null
    /**
     * Null until the latest-play-record query ends; "" when there is no record or the query
     * failed.
     */
    private var fallbackTrackId: String? = null

    // 当前专辑选集中第一个未完结的 trackId
    private var currentTrackId: String? = null

    /**
     * Last percent from onTrackChanged, from 0 to 100; it is used for progress math and for the
     * over-80 finished rule.
     */
    private var progressPercent = 0

    // 接口返回的专辑第一集 trackId
    private var recordTrackId: String? = null
    /**
     * Once true, checkPostTrackPlayRecord does nothing. readTrackIdWithLastRecord also sets it
     * after posting the record itself.
     */
    private var recordPosted = false
    /**
     * Keeps reportTrackPlay to one preload per view model.
     */
    private var playReported = false

    fun albumId(): String? = state.get("albumId")

    /**
     * Null until an id is settled; every playback command reads this key.
     */
    fun getTrackId(): String? = state.get("__trackId__")

    /**
     * The same key as a LiveData; writing through state updates it, which re-triggers trackLoader
     * and changes what playInfo matches.
     */
    fun getTrackIdLiveData(): MutableLiveData<String> = state.getLiveData<String>("__trackId__")

    /** The settled track id, as the pages read it. */
    val trackId: String?
        @JvmName("trackIdValue") get() = getTrackId()

    val trackIdLiveData: LiveData<String>
        @JvmName("trackIdLive") get() = getTrackIdLiveData()

    /** The player's state and metadata, as the service last reported them. */
    val playbackStateLiveData: LiveData<PlaybackSnapshot> = audioConnection.playerState.asLiveData()

    /** Plays this page's track from pos (ms) with the given voice model. */
    fun playAt(pos: Long, model: String?) = seekTo(pos, model)

    /**
     * Transport commands go to whatever the player holds, not necessarily this page's track.
     */
    fun skipToNext() = audioConnection.getTransportControls().skipToNext()

    fun skipToPrevious() = audioConnection.getTransportControls().skipToPrevious()

    /**
     * Created once per view model; its timedOff flow stays active as long as something observes
     * it.
     */
    val audioController = AudioController(audioConnection)

    /** [audioController] under the name the host page uses. */
    val playerController: AudioController
        get() = audioController

    /** Whether the page starts playing by itself: the "__auto_play__" argument, which an auto-play event can switch on. */
    val autoPlayLive: MutableLiveData<Boolean>
        get() = state.getLiveData("__auto_play__")

    /** The play record of the page's track, as it is loaded and updated. */
    val playProgressLive: LiveData<AlbumPlayRecord>
        get() = trackRecord

    /** The play record of the page's track, as last loaded. */
    val progress: AlbumPlayRecord?
        get() = trackRecord.value

    /**
     * 通知当前 trackId 及播放进度百分比
     */
    fun onTrackChanged(trackId: String, percent: Int) {
        // Feeds stage 1 of the id chain, then tries to post a play record against whatever track
        // is already loaded.
        pendingTrackId = trackId
        progressPercent = percent
        resolveTrackId()

        val trackPOJO = trackLoader.currentValue()
        // 当前已加载的 track 信息
        checkPostTrackPlayRecord(trackId, percent, trackPOJO?.content?.track)
    }

    /**
     * 从专辑选集中取第一个未完结的作为候选 trackId
     */
    fun updateCurrentTrackId(trackList: List<AlbumTrackInfoWrapper>?) {
        // Null when the list is null, empty or fully finished; stage 4 then keeps waiting.
        currentTrackId = trackList?.firstOrNull { !it.track.isFinished }?.track?.trackId
        resolveTrackId()
    }

    /**
     * 优先级：onTrackChanged 的 trackId > 播放记录 trackId > 接口第一集 trackId > 选集中第一个未完结的 trackId
     */
    private fun resolveTrackId() {
        // Each stage waits while its source is null and falls through to the next stage when the
        // source is "". For example, pendingTrackId "" and fallbackTrackId "t7" move the stage
        // from 1 to 2 and settle on "t7".
        if (loadStage == 5) return  // 已确定，不再重复

        if (loadStage == 1) {
            val trackId = pendingTrackId ?: return   // null 说明回调未到，等下次
            if (trackId.isNotEmpty()) {
                loadStage = 5
                state["__trackId__"] = trackId
                return
            }
            loadStage = 2
        }

        if (loadStage == 2) {
            val trackId = fallbackTrackId ?: return  // null 说明IO未完成，等下次
            if (trackId.isNotEmpty()) {
                loadStage = 5
                state["__trackId__"] = trackId
                return
            }
            loadStage = 3
        }

        if (loadStage == 3) {
            val trackId = recordTrackId ?: return  // null 说明后台未完成，等下次
            if (trackId.isNotEmpty()) {
                loadStage = 5
                state["__trackId__"] = trackId
                return
            }
            loadStage = 4
        }

        if (loadStage == 4) {
            // The last stage settles on any non-null candidate.
            val trackId = currentTrackId ?: return
            loadStage = 5
            state["__trackId__"] = trackId
        }
    }

    /**
     * Fills the stage-2 source from the album's latest play record.
     */
    private fun readTrackIdWithLastRecord() {
        viewModelScope.launch {
            try {
                val playRecord = withContext(Dispatchers.IO) {
                    albumService.queryLatestPlayRecord(albumId()!!)
                }
                val trackId = playRecord?.trackId ?: ""
                fallbackTrackId = trackId
                // When stage 2 is already waiting, the record settles the id directly and is
                // posted as the page's record, so checkPostTrackPlayRecord will not query it
                // again.
                if (loadStage == 2 && trackId.isNotBlank()) {
                    loadStage = 5
                    trackRecord.value = playRecord
                    recordPosted = true
                    state["__trackId__"] = trackId
                    return@launch
                }
                resolveTrackId()
            } catch (e: Throwable) {
                // A failure counts as "no record", so the chain moves on to stage 3.
                fallbackTrackId = ""
                resolveTrackId()
            }
        }
    }

    /**
     * Runs its check once after a jump, because the flag is cleared first. It returns the stored
     * track of the album's latest play record only when that record differs from the settled id
     * and from the album's last-closed record. An internal jump, a missing album, a match or an
     * error all give null.
     */
    suspend fun checkAndGetLastRecord(): TrackEntity? {
        if (jumpPending) {
            jumpPending = false
            val jumpTrackId = state.get<String>("__inner_jump__")
            // 是内部跳转，否则使用上次播放的 trackId
            if (jumpTrackId == "1") {
                return null
            }
            val albumId = albumId() ?: return null
            return try {
                withContext(Dispatchers.IO) {
                    val lastRecord = albumService.queryLatestPlayRecord(albumId)
                    // 播放记录不是当前 trackId
                    if (lastRecord != null && lastRecord.trackId != getTrackId()) {
                        val lastClosedTrackId = settings.read(KVAlbumLastTrackInfo(AlbumEntity.toId(albumId)), true).lastClosedTrackRecord
                        if (lastClosedTrackId == lastRecord.trackId) {
                            // 与上次关闭时记录的 trackId 相同，不跳转
                            null
                        } else {
                            albumService.trackDao.getTrack(TrackEntity.toId(lastRecord.trackId))
                        }
                    } else {
                        null
                    }
                }
            } catch (e: Throwable) {
                null
            }
        }
        return null
    }

    val albumLoader: AlbumLoader
        get() = alubmLoader

    fun getPlaybackController(): PlaybackController = playbackController

    fun getLoadingState(): MutableLiveData<Boolean> = loadingState

    fun getRangeInfo(): PlaybackState? = rangeInfo

    fun isReady(): Boolean = ready

    fun getCurrentRenderInfoWatcher(): PlayController = currentRenderInfoWatcher

    fun getTrackLoader(): CoroutineLiveDataLoader<AlbumDetail> = trackLoader

    fun getTagList(): LiveData<List<TrackTag>> = tagList

    fun getListenInfo(): LiveData<TrackListenInfo> = listenInfo

    fun getTrackRecord(): MutableLiveData<AlbumPlayRecord> = trackRecord

    /**
     * The flag is set before preload, so a failed preload is not retried by this method.
     */
    fun reportTrackPlay(trackPOJO: TrackWithExtra) {
        if (playReported) return
        val albumId = state.get<String>("albumId") ?: return
        playReported = true
        audioConnection.preload(
            albumId, trackPOJO.track.trackId, trackPOJO.track.type, 1
        )
    }

    fun getAudioConnection(): AudioServiceConnection = audioConnection

    fun getLoading(): Boolean = loading

    fun addRangeListener(block: (PlaybackState) -> Unit) {
        rangeListeners.add(block)
    }

    fun removeRangeListener(block: (PlaybackState) -> Unit) {
        rangeListeners.remove(block)
    }

    fun setLoading(value: Boolean) {
        loading = value
    }

    fun setReady(value: Boolean) {
        ready = value
    }

    fun setJumpPending(value: Boolean) {
        jumpPending = value
    }

    /** Set while the play page should switch to the next page once playback starts. */
    private var pageSwitchPending = false

    fun pendingPageSwitch(): Boolean = pageSwitchPending

    fun setPendingPageSwitch(value: Boolean) {
        pageSwitchPending = value
    }

    /**
     * Releases the preload of the settled track, if there is one, when the page's view model goes
     * away.
     */
    override fun onCleared() {
        super.onCleared()
        getTrackId()?.let { audioConnection.releaseTrack(it) }
    }

    /**
     * Without a settled id the request goes out under MAGIC_MEDIA_ID; uid travels as "model", and
     * with no albumId nothing is sent.
     */
    fun seekTo(pos: Long, uid: String?) {
        val albumId = state.get<String>("albumId") ?: return
        val trackId = state.get<String>("__trackId__") ?: MAGIC_MEDIA_ID
        val request = Bundle().apply {
            putLong("seek_position", pos)
            putString("albumId", albumId)
            putString("model", uid)
        }
        audioConnection.play2(trackId, request)
    }

    /**
     * Returns false after asking to pause, and true after asking to seek and play. The player
     * counts as playing only when playInfo is non-null, that is, when it is on this page's track.
     * If it is playing a different track, this page's track is started at pos.
     */
    fun seekOrPause(pos: Long, uid: String?): Boolean {
        // 正在播放时执行暂停，否则 seek 后播放
        val state = playbackController.playInfo
        if (state != null) {
            // 此时是正在播放，执行暂停操作
            if (state.playbackState?.state == PlaybackStateCompat.STATE_PLAYING) {
                audioConnection.pause2()
                return false
            }
        }
        // 此时不在播放，seek后开始播放
        seekTo(pos, uid)
        return true
    }

    /**
     * Like seekOrPause, except a playing track is only moved to pos and is not paused.
     */
    fun seekOrResume(pos: Long, uid: String?) {
        // 正在播放时只做 seek，否则 seek 后播放
        val state = playbackController.playInfo
        if (state != null) {
            // 此时是正在播放，直接 seek
            if (state.playbackState?.state == PlaybackStateCompat.STATE_PLAYING) {
                audioConnection.seekTo2(pos)
                return
            }
        }
        // 此时不在播放，seek后开始播放
        seekTo(pos, uid)
    }

    /** Plays this page's track from pos (ms) in the voice model. */
    fun switchModelAtTime(pos: Number, model: String?) = seekTo(pos.toLong(), model)

    /** Plays this page's track from percent (0 to 1) of its length in the voice model. */
    fun switchModelAtRatio(percent: Float, model: String?) = seekToPercent(percent, model)

    /**
     * Sends pos under "pos_start" together with a seek_position value different from seekTo's; the
     * other fields match seekTo.
     */
    fun seekToRange(pos: Long, uid: String?) {
        val albumId = state.get<String>("albumId") ?: return
        val trackId = state.get<String>("__trackId__") ?: MAGIC_MEDIA_ID
        val bundle = Bundle()
        bundle.putString("albumId", albumId)
        bundle.putLong("seek_position", -3L)
        bundle.putLong("pos_start", pos)
        bundle.putString("model", uid)
        audioConnection.play2(trackId, bundle)
    }

    /**
     * Sends percent under "percent" together with its own seek_position value; with no albumId
     * nothing is sent.
     */
    fun seekToPercent(percent: Float, uid: String?) {
        val albumId = state.get<String>("albumId") ?: return
        val trackId = state.get<String>("__trackId__") ?: MAGIC_MEDIA_ID
        val bundle = Bundle()
        bundle.putString("albumId", albumId)
        bundle.putLong("seek_position", -4L)
        bundle.putFloat("percent", percent)
        bundle.putString("model", uid)
        audioConnection.play2(trackId, bundle)
    }

    /**
     * On failure the error is logged and listenInfo keeps its previous value.
     */
    fun fetchListenInfo(trackId: String) {
        viewModelScope.launch {
            try {
                val info = albumService.fetchTrackListenInfo(trackId)
                listenInfo.postValue(info)
            } catch (e: Throwable) {
                AppLoggers.logger().e(TAG, "get listen info error: $trackId, $e")
            }
        }
    }

    /**
     * The result is not kept here; only failures are logged.
     */
    fun fetchTrackInfo(trackId: String) {
        viewModelScope.launch {
            try {
                albumService.fetchTrackInfo(trackId)
            } catch (e: Throwable) {
                AppLoggers.logger().e(TAG, "fetchTrackInfo failed.", e)
            }
        }
    }

    /**
     * A successful result without data posts an empty list; a failed one leaves tagList as it was.
     */
    fun fetchTagList(albumId: String, trackId: String, onlyBook: Boolean) {
        viewModelScope.launch {
            val result = TrackRepository.getTagList(albumId, trackId, onlyBook)
            if (result.isSuccess) {
                val tags = result.data?.tags ?: emptyList()
                tagList.postValue(tags)
            } else {
                AppLoggers.logger().e(TAG, "get tag error: $trackId, ${result.error}")
            }
        }
    }

    /**
     * Acts once, only after the id is settled, and only when both a callback id and a loaded track
     * exist.
     */
    private fun checkPostTrackPlayRecord(
        trackId: String?, progress: Int, trackPOJO: PlayableTrack?
    ) {
        if (recordPosted) return
        if (loadStage != 5) return
        if (trackId == null || trackPOJO == null) return
        recordPosted = true
        viewModelScope.launch(Dispatchers.IO) {
            // Looks up any stored record for the loaded track, whichever id the callback reported.
            val existRecord = albumService.queryTrackPlayRecord(trackPOJO.trackId)
            existRecord?.let { record ->
                if (trackId == trackPOJO.trackId) {
                    // 正好是当前章节，则覆写本地数据，修改播放进度
                    val pos = record.maxPosition * progress / 100
                    if (pos != record.position) {
                        // 位置有变动才更新
                        record.position = pos
                        // Finishing is sticky: a record already finished stays finished, and
                        // otherwise anything above 80 percent marks it finished.
                        val isListened = record.isFinished || progress > 80
                        record.isFinished = isListened
                        albumService.albumPlayRecordDao.insertAlbumRecord(record)
                    }
                }
                // The stored record is posted whether or not it was rewritten.
                trackRecord.postValue(record)
            } ?: run {
                // No stored record: one is created only for the loaded track with some progress.
                // Its elapsed time is duration × progressPercent / 100, and playEnd is set above
                // 80 percent.
                if (trackId == trackPOJO.trackId && progress > 0) {
                    val newRecord = AlbumPlayRecord(
                        albumId = albumId()!!,
                        trackId = trackPOJO.trackId,
                        duration = trackPOJO.duration,
                        elapsedTime = trackPOJO.duration * progressPercent / 100,
                        updateTime = 0L,
                        rangStart = 0,
                        rangeEnd = 0,
                        playEnd = progressPercent > 80,
                        datasource = ""
                    )
                    trackRecord.postValue(newRecord)
                    albumService.albumPlayRecordDao.insertAlbumRecord(newRecord)
                } else {
                    // In every other case the page's record is cleared.
                    trackRecord.postValue(null)
                }
            }
        }
    }
}

// The record's stored fields under the names the progress code uses.
internal var AlbumPlayRecord.position: Long
    get() = elapsedTime
    set(value) {
        // position and elapsedTime are the same stored value.
        elapsedTime = value
    }
/**
 * duration serves as the upper bound for the percent-to-position math.
 */
private val AlbumPlayRecord.maxPosition: Long
    get() = duration
private var AlbumPlayRecord.isFinished: Boolean
    get() = playEnd
    set(value) {
        playEnd = value
    }

/** Asks the audio service to drop its preload of trackId (the counterpart of preload). */
private fun AudioServiceConnection.releaseTrack(trackId: String) {
    // The command is queued rather than dropped when it cannot be sent at once, according to
    // pendingStrategy.
    sendCommandOrQueue(
        command = "COMMEND_CANCEL_PRELOAD",
        extras = Bundle().apply { putString("trackId", trackId) },
        pendingStrategy = 1
    )
}

/**
 * The player state of the page's track: the service's latest snapshot while its media id is the
 * page's track id, else null.
 */
class PlaybackController(
    val scope: kotlinx.coroutines.CoroutineScope,
    private val audioConnection: AudioServiceConnection,
    private val trackIdLiveData: LiveData<String>
) {
    /**
     * Read fresh on every access, with no caching; it is null when the snapshot has no media id or
     * the id differs from the page's id, including before any id is settled.
     */
    val playInfo: PlaybackSnapshot?
        get() {
            val snapshot = audioConnection.playerState.value
            val mediaId = snapshot.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            return snapshot.takeIf { mediaId != null && mediaId == trackIdLiveData.value }
        }
}

/** Player commands and the sleep timer, as the play page uses them. */
class AudioController(private val connection: AudioServiceConnection) {
    /**
     * The track that was playing when the page last saw the timer change; read while [timedOff]
     * is observed.
     */
    var timedOffTrackId: String? = null
        /**
         * Written only from inside the timedOff mapping.
         */
        private set

    /** The sleep timer's deadline on the elapsedRealtime clock, -1 when none is set. */
    val timedOff: LiveData<Long> = connection.timedOffState.map {
        // Records the media id at each timer emission, before the value is mapped, so it belongs
        // to that same emission.
        timedOffTrackId = connection.mediaMetadata.value.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        it.computeEnd()
    }.asLiveData()

    /**
     * Like skipToNext, this acts on whatever the player currently holds.
     */
    fun rewind() = connection.getTransportControls().rewind()

    fun fastForward() = connection.getTransportControls().fastForward()
}

/** A voice's name is the model id the TTS settings hold. */
private val TTSCosModelNet.model: String
    get() = name

/**
 * Used by fetchTagList's error log.
 */
private val DataSourceResult<*>.error: String
    get() = errorMsg

/** Loads the page's album through the album service, in the view model's scope. */
class AlbumLoader(val scope: kotlinx.coroutines.CoroutineScope, val albumService: AlbumService)

/**
 * Watches the loaded track and the player: the page is ready while the player is on the page's
 * track and that track is loaded, and [onReadyChangeListener] runs each time this changes.
 */
class PlayController(
    private val trackLoader: CoroutineLiveDataLoader<AlbumDetail>,
    private val playbackController: PlaybackController,
    val trackRecord: LiveData<AlbumPlayRecord>,
    audioConnection: AudioServiceConnection,
    private val onReadyChangeListener: () -> Unit
) {
    /**
     * Starts false, so the listener first runs when readiness first becomes true.
     */
    var isReady = false
        private set

    /**
     * Both the track result and each player snapshot re-check readiness; the collection runs in
     * the view model's scope and ends with it.
     */
    init {
        trackLoader.result.observeForever { update() }
        playbackController.scope.launch {
            audioConnection.playerState.collect { update() }
        }
    }

    private fun update() {
        // Ready needs both parts: the player on the page's track, and loaded content for it.
        val ready = playbackController.playInfo != null && trackLoader.currentValue()?.content != null
        if (ready != isReady) {
            isReady = ready
            onReadyChangeListener()
        }
    }
}
