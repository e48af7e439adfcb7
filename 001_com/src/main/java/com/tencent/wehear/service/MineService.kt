/*
 * MineService connects the audio service, the member and wallet repositories and a React Native
 * layer. The coroutines started in init listen to player state, member info, red points, feature
 * flags and progress events, and turn them into RN events and LiveData for the mine page.
 * notifyRNPlayState pushes player status in one of two ways: when the player holds blank metadata
 * it replays the last known state, and otherwise it launches updatePlayerStatus and, while
 * playing, polls it every 500 ms. lastPlayState is the shared record of the last status sent, and
 * it feeds the buffering fallbacks and the lyric lookups. handleSyvoDexTimer keeps the wallet
 * timer in syvoDexLiveData, and onPlayerStateChanged forwards its remaining time to the audio
 * service on every player change. All work launched in serviceScope ends when the owning Koin
 * scope closes and calls onScopeClose.
 */
package com.tencent.wehear.service

import app.album.AlbumService
import app.cache.album.getAlbumVO
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import app.api.MineApi
import appevent.EventDispatcher
import app.audio.playback.BlankPlaybackHolder.blankMetadata
import app.audio.playback.PlaybackSnapshot
import campaign.CampaignRepository
import com.facebook.react.bridge.Arguments
import com.tencent.wehear.api.proto.AlbumCloudProgressInfo
import com.tencent.wehear.api.proto.KVAlbumCloudProgressInfo
import com.tencent.wehear.api.proto.MineInfoNet
import com.tencent.wehear.api.proto.NotiSyncBody
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.album.viewModel.AlbumPlayListOrder
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.central.SyvoDexInfo
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.core.storage.entity.AccountSetting
import com.tencent.wehear.core.storage.entity.AlbumPlayRecord
import com.tencent.wehear.core.storage.entity.PlayListPlayRecordPOJO
import com.tencent.wehear.module.feature.FeatureTestWavefilter
import com.tencent.wehear.module.feature.FeatureUpdateEvent
import com.tencent.wehear.module.feature.FeatureWavefilterWithHighpass
import com.tencent.wehear.module.feature.FeatureWavefilterWithLowpass
import com.tencent.wehear.module.tts.KVTTSModel
import com.tencent.wehear.module.voip.RoomScopeManager
import com.tencent.wehear.reactnative.WHPlayerStatus
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.tencent.wehear.reactnative.toRNStatus
import com.tencent.wehear.ui.dialog.BottomSheetItemClickInfo
import com.tencent.weread.component.feature.Features
import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.track.album.AlbumVO
import app.storage.dao.AlbumPlayRecordDao
import app.storage.dao.SyncKeyDao
import app.storage.dao.TrackSTTDao
import app.storage.dao.TtsBagDao
import app.util2.CommonUtils.Companion.isDefaultGroupTag
import app.cache.koinScope
import app.cache.withKoinScope
import app.bus.EventBus
import events.GlobalEvents
import app.appScope
import ext.distinctEvents
import ext.getFeatureWavefilter
import ext.getWavefilter
import ext.putWavefilter
import ext.toLogString
import androidx.room.RoomDatabase
import flows.stateFlowOf
import app.central.TeensModeController
import app.central.CacheService
import app.central.PermissionGate
import app.central.PlaybackControl
import app.central.AccountManager
import app.central.IdentityProvider
import app.central.DynamicEntityStore
import app.central.AppLoggers
import app.central.MemberRepository
import app.central.PrefsProvider
import app.jsonmodel.AppJson
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import app.trackprogress.TrackProgressService
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import app.activity.LogTagOwner
import album.download.SttPositionState
import album.download.TrackSttWatcher
import membercard.isVipMember
import membership.isTimeLimitFree
import app.service.coroutine.TrackCacheManager
import mine.PlayStateRecord
import mine.TimeWalletState
import org.koin.core.context.GlobalContext
import org.koin.core.scope.Scope
import org.koin.core.scope.ScopeCallback
import playback.currentPosition
import playback.isPlaying
import playlist.PlayListType
import app.hear.jsontype.TrackListType
import podcast.PodcastRepository
import hear.tracklist.TrackListVO
import app.di.ServiceKeys
import report.SceneReporter
import scene.Scenes
import scopes.AppScopes
import of.ConcurrencyShare
import com.tencent.wehear.core.storage.entity.idFromTrackId
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Implements ScopeCallback so that closing the owning Koin scope cancels every collector and
 * polling loop in serviceScope and removes the feature-update subscription made in init.
 */
class MineService(
    internal val kvService: DynamicEntityStore,
    internal val payService: MemberRepository,
    val deviceService: IdentityProvider,
    internal val albumService: AlbumLocalService,
    room: RoomDatabase,
    trailDao: TtsBagDao,
    internal val mineApi: MineApi,
    val audioServiceConnection: AudioServiceConnection,
    val albumPlayRecordDao: AlbumPlayRecordDao,
    trackDao: TrackSTTDao,
    syncKeyDao: SyncKeyDao,
    internal val redPointService: RedPointService,
    internal val authService: AccountManager,
    internal val cacheService: AppCacheManageService,
    internal val appUsageService: PlaybackControl,
    internal val globalBtnService: GlobalBtnService,
    internal val roomScopeManager: RoomScopeManager,
    internal val lyricsService: TrackCacheManager,
    internal val accountSettingService: TeensModeController
) : LogTagOwner, ScopeCallback {

    /**
     * Text watcher of the track now playing. getCurrentLyric reads line or word text from it, and
     * falls back to lastPlayState when it is null or watches another track.
     */
    var player: TrackSttWatcher? = null
    /**
     * The polling loop started by notifyRNPlayState while playing. Each call cancels the previous
     * loop first, so a new player snapshot replaces the loop that was still sending the old one.
     */
    private var notifyJob: Job? = null
    /**
     * Id returned by EventBus.subscribe in init, which onScopeClose passes to unregister. It stays
     * 0 until the launched subscribe has run.
     */
    private var featureListenerId: Long = 0
    /**
     * Wall-clock millis of the last notification sync that handleSyvoDexTimer started; it limits
     * those syncs to one per minute.
     */
    private var lastSyvoDexSyncTime: Long = 0

    @Volatile
    private var lastSpeedKey: String? = null
    private var lastPlayListId: String? = null
    /**
     * Whole minutes of free time last reported by notifyFreeTimeCircle. It starts at 0, so a first
     * remaining time under one minute, or -1 for no timer, sends no event.
     */
    private var lastFreeMinute = 0
    private var isInitialized = false

    /**
     * The single in-memory MineInfo. init hands it to kvService, fromMineInfo updates it field by
     * field, and every post to mineInfoLiveData hands out this same object.
     */
    private val mineInfo = MineInfo()
    internal val mineInfoLiveData = MutableLiveData<MineInfo>()
    /**
     * Keyed by request name: fetchChatCount and fetchNotiSync each run under their own key.
     */
    internal val requestGuard = ConcurrencyShare()
    /**
     * Starts with a synchronous read of the stored cloud progress, so observers have a value
     * before the IO refresh launched in init posts again.
     */
    val cloudProgressLiveData = MutableLiveData<AlbumCloudProgressInfo>().apply {
        value = buildCloudProgressInfo()
    }
    /**
     * Null while the member is time-limit free or before the first timer update; otherwise it
     * holds the TimeWalletState built by handleSyvoDexTimer.
     */
    internal val syvoDexLiveData = MutableLiveData<TimeWalletState?>(null)
    internal val memberRepository: MemberRepository get() = payService
    /**
     * Each value is handed to MineServiceMemberInfoHandler by a collector in init.
     */
    internal val memberInfoLiveData: LiveData<MemberInfo> = payService.getMemberInfo()
    /**
     * A collector in init runs a new SyvoDexUpdater for each wallet info value.
     */
    internal val syvoDexInfoLiveData: LiveData<SyvoDexInfo> = payService.getSyvoDexInfo()

    init {
        ConcurrentHashMap<String, Any>()
    }

    /**
     * Seeded from the stored TTS model at construction; ttsModel exposes it read-only.
     */
    internal val ttsModelFlow: kotlinx.coroutines.flow.MutableStateFlow<String> = stateFlowOf(kvService.get(KVTTSModel()).model)

    /** The syvo-dex timer under the name the member-limit checks read it by. */
    internal val memberLimitLiveData: LiveData<TimeWalletState?> get() = syvoDexLiveData

    fun ttsModel(): StateFlow<String> = ttsModelFlow

    /** The welfare endpoints live on the mine API. */
    fun welfareApi(): MineApi = mineApi

    /** The finished downloads, as the cache service last counted them. */
    fun downloadSource() = cacheService.finishedTracks.toList()
    /**
     * Seeded from the stored account setting at construction.
     */
    private val accountSettingFlow: StateFlow<AccountSetting> = stateFlowOf(kvService.get(AccountSetting()))

    /**
     * Logs failures of coroutines in serviceScope. Together with SupervisorJob, one failing
     * collector does not cancel the others.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Log.e(TAG, "error: $throwable")
    }
    /**
     * Main.immediate runs launched work at once when already on the main thread, so the LiveData
     * value writes made from these collectors happen on main.
     */
    val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate + exceptionHandler)

    /**
     * Whether a cloud progress event may start playback over the local record of [trackId]:
     * only while that record is not listened to its end.
     */
    internal fun checkPlayProgress(
        elapsedTime: Long, duration: Long, albumId: String, playListId: String, playListType: String, trackId: String
    ): Boolean = duration <= 0L || elapsedTime < duration

    /**
     * Last player status sent to RN. Empty ids and -1 times mean nothing has been sent yet:
     * notifyRNPlayState checks the empty trackId, and updatePlayerStatus and getCurrentLyric
     * compare track ids against it.
     */
    private val lastPlayState = PlayStateRecord(
        albumId = "",
        trackId = "",
        elapsedTime = -1L,
        duration = -1L,
        lyric = null,
        status = WHPlayerStatus.stop,
        playListId = "",
        playListType = ""
    )

    /**
     * Cache of the wavefilter preference for the current vid. Null means unread, and
     * isAttachedToWavefilter fills it; both update methods set it back to null after writing the
     * preference, so the next read sees the new value.
     */
    val wavefilterState: MutableState<Boolean?> = mutableStateOf(null)

    /**
     * handleNeedAuthPlay stores the trackId it was given here when it falls through to returning
     * true.
     */
    val pendingAuthAlbumId: MutableState<String?> = mutableStateOf(null)

    /** The album of the media last prepared for playback. */
    @Volatile
    internal var currentAlbumId: String? = null

    /** The media id last prepared for playback; null before the first one. */
    internal var lastMediaId: String? = null

    /**
     * Each listener gets its own coroutine in serviceScope. With collectLatest, a handler still
     * running for an older value is cancelled when a newer value arrives.
     */
    init {
        kvService.get(mineInfo)
        serviceScope.launch {
            // Global events are filtered by distinctEvents, and each remaining event re-sends the
            // current play state.
            GlobalEvents.flow.asSharedFlow().distinctEvents().collectLatest {
                notifyCurrentPlayState()
            }
        }
        serviceScope.launch {
            // Feature updates can change the remote wavefilter switch. The id is kept so
            // onScopeClose can unregister it.
            featureListenerId = EventBus.subscribe(
                eventClass = FeatureUpdateEvent::class.java,
                onNext = { updateWavefilterInfoFromFeature() }
            )
        }
        serviceScope.launch {
            // Scene reporting here and the status push below both collect playerState, in separate
            // coroutines, so a slow album lookup does not hold back the status push.
            audioServiceConnection.playerState.collectLatest {
                updateReportScene(it)
            }
        }
        serviceScope.launch {
            // The emitted playback state is not used: notifyCurrentPlayState reads
            // playerState.value afresh.
            audioServiceConnection.playbackState.collectLatest {
                notifyCurrentPlayState()
            }
        }
        serviceScope.launch {
            audioServiceConnection.playerState.collectLatest {
                onPlayerStateChanged(it)
            }
        }
        serviceScope.launch {
            memberInfoLiveData.asFlow().collectLatest {
                MineServiceMemberInfoHandler(it)
            }
        }
        serviceScope.launch {
            // Red-point changes repost the same mineInfo so its observers redraw with the current
            // red points.
            redPointService.redPointChanges().asFlow().collectLatest {
                mineInfoLiveData.postValue(mineInfo)
            }
        }
        serviceScope.launch {
            redPointService.activityRedPoints().asFlow().collectLatest {
                mineInfoLiveData.postValue(mineInfo)
            }
        }
        serviceScope.launch {
            // Every posted MineInfo recomputes which listed activities have a red point and hands
            // that id list to redPointService. getActivityIdsWithRedPoint reads
            // mineInfoLiveData.value rather than the mapped activities.
            mineInfoLiveData.asFlow()
                .mapLatest { it.activities }
                .flatMapConcat { flowOf(getActivityIdsWithRedPoint()) }
                .collectLatest { redPointService.updateActivityRedPoints(it) }
        }
        serviceScope.launch {
            // Any wallet state change asks RN to refresh its free-time circle.
            syvoDexLiveData.asFlow().collectLatest {
                sendRNJSEvent(WRRCTNativeEvent.createFreeTimeCircleRemainTimeChanged())
            }
        }
        serviceScope.launch {
            syvoDexInfoLiveData.asFlow().collectLatest {
                // A new SyvoDexUpdater is made for each value and given this service and the
                // wallet info.
                SyvoDexUpdater(this@MineService).apply { wallet = it }.run()
            }
        }
        serviceScope.launch {
            PodcastRepository.updates.flow.asSharedFlow().collectLatest {
                mineInfoLiveData.postValue(mineInfo)
            }
        }
        serviceScope.launch {
            CampaignRepository.updates.flow.asSharedFlow().collectLatest {
                mineInfoLiveData.postValue(mineInfo)
            }
        }
        serviceScope.launch {
            // A new TrackProgressCollector handles each progress event.
            TrackProgressService.progressEventBus.eventFlow.collectLatest { TrackProgressCollector(this@MineService).collect(it) }
        }
        // Decoding the stored JSON runs on IO; postValue hands the result back to the main thread.
        serviceScope.launch(Dispatchers.IO) {
            cloudProgressLiveData.postValue(buildCloudProgressInfo())
        }
        // Create, resume, start, pause and generic events all re-push the current play state; stop
        // does nothing.
        EventDispatcher.eventHandler {
            onCreate = { notifyCurrentPlayState() }
            onResume = { notifyCurrentPlayState() }
            onStart = { notifyCurrentPlayState() }
            onEvent = { notifyCurrentPlayState() }
            onPause = { notifyCurrentPlayState() }
            onStop { }
        }
    }

    /**
     * Reports the trackPlayer scene only while a free album (payType 0) plays as an album-type
     * list, and clears it for any other playing state or list type. A state without album or
     * playlist id returns before any update, so the previous scene stays.
     */
    private suspend fun updateReportScene(state: PlaybackSnapshot) {
        val metadata = state.metadata
        val albumId = metadata.getString("albumId")
        val playListId = metadata.getString("playListId")
        if (albumId.isNullOrBlank() || playListId.isNullOrBlank()) {
            return
        }
        val playListType = metadata.getString("playListType")
        // A missing playListType counts as an album list.
        if ((playListType ?: PlayListType.ALBUM.value) != PlayListType.ALBUM.value ||
            !state.playbackState.isPlaying()
        ) {
            SceneReporter.update(null)
            return
        }
        // The album is read on IO; a null album, or a payType other than 0, clears the scene.
        val album = withContext(Dispatchers.IO) {
            albumService.cacheService.getAlbumVO(albumId)
        }
        if (album?.info?.payType == 0) {
            val scene = Scenes.create("trackPlayer", false)
            scene.put("albumId", albumId)
            SceneReporter.update(scene.build())
        } else {
            SceneReporter.update(null)
        }
    }

    /**
     * Keeps the wallet countdown in syvoDexLiveData. After the first state, every call writes a
     * new TimeWalletState: playedTime holds the millis already played since the last remainSec
     * change, and startTime is the elapsedRealtime at which the current run began, or 0 while
     * paused. It writes LiveData.value, so it must run on the main thread.
     */
    internal fun handleSyvoDexTimer(
        info: MemberInfo?,
        remainSec: Long,
        todayListenSec: Long,
        currentPlayPayType: Long,
        isPlaying: Boolean,
        walletType: Long
    ) {
        AppLoggers.logger().i(
            TAG,
            "handleSyvoDexTimer, isMember:${info?.isMember}, remainSec:$remainSec, todayListenSec: $todayListenSec, currentPlayPayType: $currentPlayPayType, isPlaying: $isPlaying"
        )
        // Time-limit-free members have no countdown. The null state also makes
        // onPlayerStateChanged and notifyCurrentPlayState send -1.
        if (info != null && isTimeLimitFree(info)) {
            if (syvoDexLiveData.value != null) {
                syvoDexLiveData.value = null
            }
            return
        }
        val current = syvoDexLiveData.value
        // The first state, or the first after leaving the free status, counts from now with no
        // played time.
        if (current == null) {
            syvoDexLiveData.value = TimeWalletState(
                remainSec, todayListenSec, isPlaying, 0L, SystemClock.elapsedRealtime(),
                currentPlayPayType, walletType
            )
            return
        }
        // At most once a minute of wall-clock time, a notification sync starts in the global
        // scope, outside serviceScope, so it survives this service's scope.
        if (System.currentTimeMillis() - lastSyvoDexSyncTime > TimeUnit.MINUTES.toMillis(1L)) {
            lastSyvoDexSyncTime = System.currentTimeMillis()
            AppScopes.global.launch {
                fetchNotiSync()
            }
        }
        // A new remaining time from the server restarts the count: played time goes back to 0 and
        // the clock starts now.
        if (current.remainSec != remainSec) {
            syvoDexLiveData.value = TimeWalletState(
                remainSec, todayListenSec, isPlaying, 0L, SystemClock.elapsedRealtime(),
                currentPlayPayType, walletType
            )
        } else if (current.isPlaying != isPlaying) {
            // Resuming keeps the played time and restarts the clock.
            if (isPlaying) {
                syvoDexLiveData.value = TimeWalletState(
                    remainSec, todayListenSec, true, current.playedTime, SystemClock.elapsedRealtime(),
                    currentPlayPayType, walletType
                )
            } else {
                // Pausing folds the run since startTime into playedTime. Example: played 5 000,
                // started at 100 000, paused at 130 000 gives 35 000. For currentPlayPayType 1,
                // the played time becomes 0 instead.
                val playedTime = if (currentPlayPayType == 1L) {
                    0L
                } else {
                    SystemClock.elapsedRealtime() + current.playedTime - current.startTime
                }
                syvoDexLiveData.value = TimeWalletState(
                    remainSec, todayListenSec, false, playedTime, 0L, currentPlayPayType, walletType
                )
            }
        } else {
            // Nothing timed changed, so played time and start time carry over while the other
            // fields are refreshed.
            syvoDexLiveData.value = TimeWalletState(
                remainSec, todayListenSec, isPlaying, current.playedTime, current.startTime,
                currentPlayPayType, walletType
            )
        }
    }

    /**
     * -1 stands for no wallet timer. The remaining time goes to the audio service through
     * sendCommandOrQueue before RN is notified.
     */
    internal fun onPlayerStateChanged(state: PlaybackSnapshot) {
        val remainTime = syvoDexLiveData.value?.remainTime() ?: -1L
        val params = Bundle()
        params.putLong("remainTime", remainTime)
        audioServiceConnection.sendCommandOrQueue("COMMEND_SYVODEX_UPDATE", params, 3)
        notifyRNPlayState(state, remainTime)
    }

    /**
     * Builds one player-status event for RN from the snapshot and then records it in
     * lastPlayState. A negative duration skips the update unless the player is buffering; while
     * buffering, a missing position and duration are recovered, first from lastPlayState for the
     * same track and then from the stored play record.
     */
    internal suspend fun updatePlayerStatus(state: PlaybackSnapshot) {
        val playbackState = state.playbackState
        val metaData = state.metadata
        var duration = metaData.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
        if (duration < 0L && playbackState.state != PlaybackStateCompat.STATE_BUFFERING) {
            return
        }
        val currentSyvoDexTimeLeft = syvoDexLiveData.value?.remainTime() ?: -1L
        var position = playbackState.currentPosition()
        if (position < 0L && playbackState.state == PlaybackStateCompat.STATE_BUFFERING) {
            // 缓冲中拿不到进度时，用上次记录的进度
            if (metaData.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == lastPlayState.trackId) {
                // Takes both values from the last event for the same track, so a buffering track
                // keeps showing its last progress.
                position = lastPlayState.elapsedTime
                duration = lastPlayState.duration
            }
            // Still no duration, because the track differs or the last duration was unknown, so
            // the stored album play record is read on IO. A missing record leaves duration at 0.
            if (duration <= 0L) {
                val mediaId = metaData.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                if (!mediaId.isNullOrBlank()) {
                    val record = withContext(Dispatchers.IO) {
                        koinScope().get<AlbumPlayRecordDao>().findAlbumPlayRecordById(idFromTrackId(mediaId))
                    }
                    // Only a still-negative position is replaced by the record's elapsed time; a
                    // position taken from lastPlayState stays.
                    if (position < 0L && record != null) {
                        position = record.elapsedTime
                    }
                    duration = record?.duration ?: 0L
                }
            }
            // With no position from any source there is nothing to show.
            if (position < 0L) {
                return
            }
        }
        // A snapshot without a media id sends nothing and leaves lastPlayState as it was.
        val trackId = metaData.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: return
        val albumId = metaData.getString("albumId") ?: ""
        // The playlist id falls back to the album id, and the list type to album.
        val playListId = metaData.getString("playListId") ?: albumId
        val playListType = metaData.getString("playListType") ?: PlayListType.ALBUM.value
        val lyric = getCurrentLyric(trackId)
        // The flag after the speed is true when there is no wallet timer (-1), and the remaining
        // time itself follows it. The speed is the playlist's custom speed or the global one, as
        // getSpeedInfo picks.
        sendRNJSEvent(
            WRRCTNativeEvent.createPlayerStatusToRNEvent(
                albumId,
                metaData.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: "",
                playbackState.toRNStatus(),
                position,
                duration,
                getSpeedInfo(playListId).speed,
                currentSyvoDexTimeLeft < 0L,
                currentSyvoDexTimeLeft,
                playListId,
                playListType,
                Arguments.createMap().apply {
                    // The lyric map stays empty when no lyric is known.
                    if (lyric != null) {
                        putString("content", lyric)
                    }
                },
                isAttachedToWavefilter()
            )
        )
        notifyFreeTimeCircle(currentSyvoDexTimeLeft)
        lastPlayState.albumId = albumId
        lastPlayState.trackId = trackId
        lastPlayState.elapsedTime = position
        // Stores the raw metadata duration, not the one recovered while buffering. A later
        // buffering pass can therefore find it negative and go on to the play record.
        lastPlayState.duration = metaData.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
        lastPlayState.lyric = lyric
        lastPlayState.playListId = playListId
        lastPlayState.playListType = playListType
        lastPlayState.status = playbackState.toRNStatus()
    }

    /**
     * Cancels any polling loop first, so a stale snapshot is never re-sent. Blank metadata means
     * the player holds no media: it then re-sends lastPlayState as stopped or, if nothing was sent
     * yet, the record held by globalBtnService, and returns without polling.
     */
    fun notifyRNPlayState(state: PlaybackSnapshot, remainTime: Long) {
        notifyJob?.cancel()
        notifyJob = null
        if (state.metadata == blankMetadata) {
            if (lastPlayState.trackId.isNotEmpty()) {
                // 播放器当前状态为 stop
                sendRNJSEvent(
                    WRRCTNativeEvent.createPlayerStatusToRNEvent(
                        lastPlayState.albumId,
                        lastPlayState.trackId,
                        WHPlayerStatus.stop,
                        lastPlayState.elapsedTime,
                        lastPlayState.duration,
                        getSpeedInfo(lastPlayState.playListId).speed,
                        remainTime < 0L,
                        remainTime,
                        lastPlayState.playListId,
                        lastPlayState.playListType,
                        Arguments.createMap().apply {
                            lastPlayState.lyric?.let { putString("content", it) }
                        },
                        isAttachedToWavefilter()
                    )
                )
                notifyFreeTimeCircle(remainTime)
            } else {
                // Nothing was sent yet, so the latest record from globalBtnService is used. The
                // return statements inside this inline let leave notifyRNPlayState itself, so a
                // missing album record or a negative duration skips even the free-time check
                // below. A null recordFlow value still reaches it.
                globalBtnService.recordFlow.value?.let {
                    val rec = it.albumPlayRecord ?: return
                    if (rec.duration < 0L) {
                        return
                    }
                    val playListRecord = it.playListRecord
                    val lyric = getCurrentLyric(rec.trackId)
                    sendRNJSEvent(
                        WRRCTNativeEvent.createPlayerStatusToRNEvent(
                            rec.albumId,
                            rec.trackId,
                            WHPlayerStatus.stop,
                            rec.elapsedTime,
                            rec.duration,
                            getSpeedInfo(playListRecord.playListId).speed,
                            remainTime < 0L,
                            remainTime,
                            playListRecord.playListId,
                            playListRecord.playListType,
                            Arguments.createMap().apply {
                                lyric?.let { putString("content", it) }
                            },
                            isAttachedToWavefilter()
                        )
                    )

                    // Remembered so that the next blank state re-sends this record through the
                    // branch above.
                    lastPlayState.albumId = rec.albumId
                    lastPlayState.trackId = rec.trackId
                    lastPlayState.elapsedTime = rec.elapsedTime
                    lastPlayState.duration = rec.duration
                    lastPlayState.lyric = lyric
                    lastPlayState.status = WHPlayerStatus.stop
                    lastPlayState.playListId = playListRecord.playListId
                    lastPlayState.playListType = playListRecord.playListType
                }
                notifyFreeTimeCircle(remainTime)
            }
            return
        }
        // Sends the current snapshot once, straight away.
        serviceScope.launch {
            updatePlayerStatus(state)
        }
        if (state.playbackState.isPlaying()) {
            // 播放中每 500ms 轮询一次：前台时每次都推送，后台时每 60 次推送一次
            notifyJob = serviceScope.launch {
                var tick = 0
                while (isActive) {
                    delay(500L)
                    tick = (tick + 1) % 60
                    // PermissionGate.isGranted stands for the foreground case. tick wraps through
                    // 0..59, so otherwise the update runs on every 60th tick, that is every 30 s
                    // at 500 ms per tick. Each pass reuses the same captured snapshot.
                    if (GlobalContext.get().get<PermissionGate>().isGranted() || tick == 0) {
                        updatePlayerStatus(state)
                    }
                }
            }
        }
    }

    /**
     * Integer math, for example 125 000 ms gives 125 s and then 2 min. The event fires only when
     * the whole minute changes, and -1 gives 0.
     */
    fun notifyFreeTimeCircle(remainTime: Long) {
        val freeMinutes = (remainTime / 1000).toInt() / 60
        if (freeMinutes != lastFreeMinute) {
            lastFreeMinute = freeMinutes
            sendRNJSEvent(WRRCTNativeEvent.createFreeTimeCircleRemainTimeChanged())
        }
    }

    fun notifyCurrentPlayState() {
        val current = audioServiceConnection.playerState.value
        notifyRNPlayState(current, syvoDexLiveData.value?.remainTime() ?: -1L)
    }

    /**
     * When the filter is on, the cutoffs come from feature values with defaults 20000 and 200;
     * when it is off, both are 0. The values go as floats in a Bundle to the audio service, and RN
     * then gets a fresh state that includes isAttachedToWavefilter.
     */
    fun refreshWavefilterState(wavefilter: Boolean) {
        val lowpass = when {
            // A null feature value falls back to the default cutoff.
            wavefilter -> Features.get(FeatureWavefilterWithLowpass::class.java) as Int? ?: 20000
            else -> 0
        }
        val highpass = when {
            wavefilter -> Features.get(FeatureWavefilterWithHighpass::class.java) as Int? ?: 200
            else -> 0
        }
        AppLoggers.logger().i(
            TAG,
            "refreshWavefilterState wavefilter = $wavefilter, lowpass = $lowpass, highpass = $highpass"
        )
        audioServiceConnection.applyWaveFilter(Bundle().apply {
            putFloat("wavefilter_lowpass", lowpass.toFloat())
            putFloat("wavefilter_highpass", highpass.toFloat())
        })
        notifyCurrentPlayState()
    }

    /**
     * Applies the speed to the player only when the changed playlist is the one now loaded; a
     * blank loaded id applies nothing.
     */
    fun onSpeedChanged(speed: Float, playListId: String) {
        val lastId =
            audioServiceConnection.mediaMetadata.value?.getString("playListId").orEmpty()
        if (lastId.isNotBlank() && playListId == lastId) {
            serviceScope.launch {
                audioServiceConnection.setSpeed(speed)
            }
        }
    }

    /**
     * With delayPlay, an already playing player skips the work; otherwise the wallet info for the
     * album is synced, querying remotely when asked.
     */
    suspend fun requestPlay(
        albumId: String,
        delayPlay: Boolean = false,
        needQueryAlbumInfoRemote: Boolean = false
    ) {
        if (delayPlay && audioServiceConnection.isPlaying()) {
            return
        }
        payService.syncSyvoDexInfo(albumId, needQueryAlbumInfoRemote)
    }

    /**
     * Counts clicks per item key. The incremented count is set on a new object and saved on IO in
     * the global scope.
     */
    fun recordBottomSheetClick(itemKey: String) {
        val count = kvService.get(BottomSheetItemClickInfo(itemKey)).getClickCount()
        val info = BottomSheetItemClickInfo(itemKey)
        info.setClickCount(count + 1)
        AppScopes.global.launch(Dispatchers.IO) {
            kvService.save(info)
        }
    }

    /**
     * Writes the choice under the current vid, or 0 when logged out. apply runs in finally, so the
     * edit is committed even if putWavefilter throws. putWavefilter gets false here and true in
     * updateWavefilterInfoFromFeature.
     */
    fun updateWavefilterInfo(wavefilter: Boolean) {
        AppLoggers.logger().i(TAG, "updateWavefilterInfo wavefilter = $wavefilter")
        val preferenceService = koinScope().get<PrefsProvider>()
        val editor = preferenceService.edit(authService.currentVid() ?: 0L)
        try {
            editor.putWavefilter(false, wavefilter)
            wavefilterState.value = null // 重置状态
        } finally {
            editor.apply()
        }
        refreshWavefilterState(wavefilter)
    }

    /**
     * 非用户操作导致的配置变更
     */
    fun updateWavefilterInfoFromFeature() {
        val currentLoginVid = authService.currentVid() ?: 0L
        // A missing feature value counts as true.
        val feature = Features.get(FeatureTestWavefilter::class.java) as Boolean? ?: true
        AppLoggers.logger().i(
            TAG,
            "updateWavefilterInfoFromFeature wavefilter = $feature, vid=$currentLoginVid"
        )
        // Delivered on the main thread: waiting there for a login scope that a login in progress opens on the main
        // thread never ends, so with no login scope there is nothing to update.
        val preferenceService = withKoinScope { scope -> scope.get<PrefsProvider>() } ?: return
        // Compares with the feature value stored last time for this vid; equal means the remote
        // switch has not changed and nothing is written.
        val last = preferenceService.preferences(currentLoginVid).getFeatureWavefilter()
        if (last == feature) {
            AppLoggers.logger().i(
                TAG,
                "updateWavefilterInfoFromFeature wavefilter = $feature, last=$last, vid=$currentLoginVid, nothing changed"
            )
            return
        }
        val editor = preferenceService.edit(currentLoginVid)
        try {
            editor.putWavefilter(true, feature)
            wavefilterState.value = null // 重置状态
        } finally {
            editor.apply()
        }
        val preferences = preferenceService.preferences(currentLoginVid)
        // When a wavefilter_info entry exists, the current filter is kept, and only the new
        // feature value has been stored.
        if (preferences.contains("wavefilter_info")) {
            AppLoggers.logger().i(
                TAG,
                "updateWavefilterInfoFromFeature already custom modified, just ignored"
            )
            return
        }
        // Applies the effective preference as read back, not the raw feature value.
        refreshWavefilterState(preferences.getWavefilter())
    }

    /**
     * Ends all collectors and any polling loop, then drops the feature subscription made in init.
     */
    override fun onScopeClose(scope: Scope) {
        serviceScope.cancel()
        EventBus.unregister(FeatureUpdateEvent::class.java, featureListenerId)
    }

    /**
     * A playlist whose stored speed is non-negative uses its own entry; otherwise the global speed
     * entry is used.
     */
    fun getSpeedInfo(playListId: String): ComplexSpeedInfo {
        return if (hasCustomSpeed(playListId)) {
            kvService.get(ComplexSpeedInfo(playListId))
        } else {
            kvService.get(ComplexSpeedInfo("OVERALL_SITUATION_SPEED_ID"))
        }
    }

    /**
     * Reads the preference once per reset of wavefilterState, and later calls return the cached
     * value. When logged out, vid 0 is read.
     */
    fun isAttachedToWavefilter(): Boolean {
        if (wavefilterState.value == null) {
            val currentLoginVid = authService.currentVid() ?: 0L
            val wavefilter = koinScope().get<PrefsProvider>().preferences(currentLoginVid).getWavefilter()
            AppLoggers.logger().i(
                TAG,
                "attachToWavefilter wavefilter = $wavefilter, currentLoginVid = $currentLoginVid"
            )
            wavefilterState.value = wavefilter
        }
        return wavefilterState.value ?: false
    }

    /**
     * Each stored JSON field is decoded on its own, so a missing or undecodable one becomes null
     * without failing the others.
     */
    fun buildCloudProgressInfo(): AlbumCloudProgressInfo {
        val info = kvService.get(KVAlbumCloudProgressInfo())
        val albumVO = runCatching {
            info.albumVO?.let {
                AppJson.json.decodeFromString<AlbumVO>(it)
            }
        }.getOrNull()
        val trackVO = runCatching {
            info.trackVO?.let {
                AppJson.json.decodeFromString<TrackVO>(it)
            }
        }.getOrNull()
        val trackListVO = runCatching {
            info.trackListVO?.let {
                AppJson.json.decodeFromString<TrackListVO>(it)
            }
        }.getOrNull()
        return AlbumCloudProgressInfo(
            albumVO, trackVO, trackListVO, info.userCancel
        )
    }

    /** Stores the cloud's last playback as buildCloudProgressInfo reads it, not cancelled, and shows it. */
    fun saveCloudProgress(album: AlbumVO?, track: TrackVO, trackList: TrackListVO?) {
        // Saves a whole new record with userCancel false, clearing an earlier cancel. The live
        // data is then rebuilt from storage rather than from the arguments.
        kvService.save(KVAlbumCloudProgressInfo().apply {
            albumVO = album?.let { AppJson.json.encodeToString(it) }
            trackVO = AppJson.json.encodeToString(track)
            trackListVO = trackList?.let { AppJson.json.encodeToString(it) }
            userCancel = false
        })
        cloudProgressLiveData.postValue(buildCloudProgressInfo())
    }

    /**
     * In line mode it returns the whole line. In word mode it returns the current word, cut from
     * the line by offsets relative to the line start. Positions outside the line, and a missing
     * state, fall back to the last sent lyric when it belongs to the same track.
     */
    fun getCurrentLyric(trackId: String): String? {
        val player = this.player
        if (player == null) {
            return if (trackId == lastPlayState.trackId) lastPlayState.lyric else null
        }
        if (player.trackId != trackId) {
            // 仅支持当前的 player 播放状态
            return null
        }
        val state = player.lyricState.value
            ?: return if (trackId == lastPlayState.trackId) lastPlayState.lyric else null
        if (!state.wordMode) {
            return state.line.text
        }
        if (!state.isLineEnd()) {
            // Offsets are made relative to the line and clamped: start into 0..length-1, end into
            // 0..length. Example: line "abcdef" at position 100 with a word at 102..104 gives
            // substring(2, 4) = "cd".
            var start = (state.wordStart - state.line.posInfo.posStart).toInt()
            if (start < 0) {
                start = 0
            }
            val lastIndex = state.line.text.length - 1
            if (start > lastIndex) {
                start = lastIndex
            }
            var end = (state.wordEnd - state.line.posInfo.posStart).toInt()
            if (end < 0) {
                end = 0
            }
            val length = state.line.text.length
            if (end > length) {
                end = length
            }
            return state.line.text.substring(start, end)
        }
        return if (trackId == lastPlayState.trackId) lastPlayState.lyric else null
    }

    suspend fun fetchChatCount() {
        // Runs fetchChatCountSafely in the app scope's coroutine context, under the fetchChatCount
        // key of requestGuard.
        requestGuard.run("fetchChatCount") {
            withContext(appScope().coroutineContext) {
                fetchChatCountSafely()
            }
        }
    }

    /**
     * Sends the last syvoDex sync time and applies the reply to red points, the notify count,
     * gifts, activities, follow updates and podcast counts. The mine red point is shown when any
     * update reported a new point, or when a VIP member has not yet had the member-card red point.
     * Any failure is only logged.
     */
    suspend fun fetchNotiSync() {
        requestGuard.run("fetchNotiSync") {
            try {
                // The sync time is 0 when no syvoDex red point is stored yet.
                val body = NotiSyncBody(
                    redPointService.getSyncRedPoint("syvoDex").value?.syncTime ?: 0L,
                    1L,
                    1L,
                    1,
                    1
                )
                val notification = mineApi.syncNotifications(body)
                var hasNewRedPoint = false
                redPointService.updateRedPoint(
                    "syvoDex",
                    notification.syvodex,
                    notification.syvodexCancel
                )
                redPointService.updateNotifyCount(notification.notifyCount)
                val gifts = notification.gifts
                // Gifts only ever turn the gift red point on here; an empty or missing list leaves
                // it as it was.
                if (gifts != null && gifts.isNotEmpty()) {
                    redPointService.setGiftRedPoint(true)
                }
                redPointService.updateActivities(notification.activities)
                notification.activities?.forEach { activity ->
                    val id = activity.id
                    if (!id.isNullOrBlank()) {
                        // The call comes before || hasNewRedPoint, so every activity is still
                        // updated after a new point has been found.
                        hasNewRedPoint = redPointService.updateRedPoint(
                            "activity_$id",
                            activity.activity,
                            activity.cancel
                        ) || hasNewRedPoint
                    }
                }
                notification.followUpdate?.let {
                    hasNewRedPoint = redPointService.updateFollowUpdate(it) || hasNewRedPoint
                }
                notification.podcastNewCount?.let {
                    hasNewRedPoint = redPointService.updatePodcastNewCount(it) || hasNewRedPoint
                }
                val memberInfo = koinScope().get<MemberRepository>().getMemberInfo().value
                val vid = authService.currentVid() ?: -1L
                val hasSendMemberCardRedPoint = koinScope().get<PrefsProvider>()
                    .accountPreferences(vid)
                    .getBoolean("MINE_SEND_MEMBER_CARD_RED_POINT_SHOW", false)
                // && binds before ||, so this reads as (VIP and member-card point not yet shown)
                // or any earlier new point. A logged-out user reads vid -1.
                hasNewRedPoint = isVipMember(memberInfo) && !hasSendMemberCardRedPoint || hasNewRedPoint
                if (hasNewRedPoint) {
                    redPointService.showMineRedPoint()
                }
                // Passes the ids that came in this reply, or an empty list when the reply had no
                // activities.
                redPointService.removeStaleActivities(
                    notification.activities?.mapNotNull { it.id } ?: emptyList()
                )
            } catch (t: Throwable) {
                AppLoggers.logger().e(TAG, "fetchNotiSync error: $t", null)
            }
        }
    }

    /** Fetches the user's mine info (profile, counts, wallet) from the server and takes it in. */
    suspend fun refreshUserInfo() {
        try {
            // A failed request or a failure inside fromMineInfo is logged and dropped, and the old
            // mineInfo stays.
            fromMineInfo(mineApi.getMineInfo())
        } catch (t: Throwable) {
            AppLoggers.logger().e(TAG, "refreshUserInfo failed", t)
        }
    }

    /** Syncs the user's member state, then the red points and wallet notifications. */
    suspend fun refreshUserState() {
        try {
            // A failed member refresh is logged, and the notification sync still runs.
            payService.refreshMemberState()
        } catch (t: Throwable) {
            AppLoggers.logger().e(TAG, "refreshUserState failed", t)
        }
        fetchNotiSync()
    }

    /**
     * Copies each present count into both a fresh MineInfo, which is saved, and the shared
     * mineInfo; counts missing from the reply keep their old values in mineInfo. The user info
     * JSON is replaced in a parallel app-scope job, which is joined before saving.
     */
    suspend fun fromMineInfo(info: MineInfoNet) {
        Log.i(TAG, "fromMineInfo: ")
        try {
            val userInfoJob = info.userInfo?.let { userInfo ->
                appScope().launch {
                    replaceMineInfoJson(userInfo)
                }
            }
            info.syvoDexInfo?.let { payService.updateSyvoDexInfo(it) }
            val mineSub = MineInfo()
            info.totalListenAlbumCount?.let {
                val count = it.toLong()
                mineSub.totalListenAlbumCount = count
                mineInfo.totalListenAlbumCount = count
            }
            info.totalFollowingCount?.let {
                val count = it.toLong()
                mineSub.totalFollowingCount = count
                mineInfo.totalFollowingCount = count
            }
            info.totalFollowerCount?.let {
                val count = it.toLong()
                mineSub.totalFollowerCount = count
                mineInfo.totalFollowerCount = count
            }
            info.totalWxFriendCount?.let {
                val count = it.toLong()
                mineSub.totalWxFriendCount = count
                mineInfo.totalWxFriendCount = count
            }
            info.subscriptionInfo?.let {
                mineSub.subscriptionInfo = it
                mineInfo.subscriptionInfo = it
            }
            // Waits for the user info job, so the save and post below come after it.
            userInfoJob?.join()
            // Unlike the counts, these are set even when absent: a missing album list becomes
            // null, missing activities an empty list, and a missing podcast null.
            mineSub.albumListInfo = info.albumListInfo?.mapNotNull { it.albumInfo?.albumId }
            mineInfo.albumListInfo = info.albumListInfo?.mapNotNull { it.albumInfo?.albumId }
            val activities = info.activities ?: emptyList()
            mineSub.activities = activities
            mineInfo.activities = activities
            mineSub.podcast = info.podcast
            mineInfo.podcast = info.podcast
            kvService.save(mineSub)
            // postValue allows callers on any thread.
            mineInfoLiveData.postValue(mineInfo)
        } catch (t: Throwable) {
            AppLoggers.logger().e(TAG, "fromMineInfo failed", t)
        }
    }

    /**
     * Ids of activities whose red point exists, in list order with duplicates removed; empty when
     * nothing has been posted yet.
     */
    fun getActivityIdsWithRedPoint(): List<String> {
        return mineInfoLiveData.value?.activities?.mapNotNull {
            if (redPointService.getRedPoint(it.id).value?.exist == true) {
                it.id
            } else {
                null
            }
        }.orEmpty().distinct()
    }

    /**
     * Prefers the JSON record stored under last_play_record in the account's preferences, and
     * otherwise the newest record in the database. It returns null when no one is logged in or
     * nothing is found, and also once the album's progressRemainTime has passed since the record's
     * updateTime.
     */
    suspend fun getLatestPlayRecord(): AlbumPlayRecord? {
        val scope = authService.currentScope() ?: return null
        val lastPlayRecord = withContext(Dispatchers.IO) {
            var record: AlbumPlayRecord? = null
            try {
                val account = koinScope().get<Account>()
                val string = koinScope().get<PrefsProvider>()
                    .preferences(account.vid).getString("last_play_record", "")
                if (!string.isNullOrBlank()) {
                    AppLoggers.logger().i(TAG, "read last play record from mmkv, str: $string")
                    record = com.google.gson.Gson().fromJson(string, AlbumPlayRecord::class.java)
                }
            } catch (t: Throwable) {
                AppLoggers.logger().e(TAG, "read last play record from mmkv error: ", t)
            }
            record
        }
        val record = withContext(Dispatchers.IO) {
            // A record read from preferences wins; the database is only asked when that gave null.
            lastPlayRecord ?: scope.get<AlbumPlayRecordDao>().findLatestAlbumPlayRecord()
        } ?: return null
        val album = scope.get<CacheService>().getAlbumVO(record.albumId)
        // progressRemainTime is in seconds. Example: 86 400 gives 86 400 000 ms, and a record
        // updated longer ago than that returns null. A missing album or extra info gives 0, which
        // means no expiry.
        val expireTime = album?.infoExtra?.let { it.progressRemainTime * 1000 } ?: 0L
        if (expireTime == 0L || record.updateTime + expireTime > System.currentTimeMillis()) {
            return record
        }
        return null
    }

    suspend fun getLatestPlayRecordPOJO(): PlayListPlayRecordPOJO? {
        val scope = authService.currentScope() ?: return null
        val pojo = withContext(Dispatchers.IO) {
            scope.get<AlbumPlayRecordDao>().findLatestPlayListRecord()
        }
        val albumPlayRecord = pojo?.albumPlayRecord
        val playListRecord = pojo?.playListRecord
        // A missing pojo or album record returns the pojo as it is (possibly null), and only
        // default-group playlists get the expiry check below.
        if (albumPlayRecord == null || !isDefaultGroupTag(playListRecord?.playListType)) {
            return pojo
        }
        val album = scope.get<CacheService>().getAlbumVO(albumPlayRecord.albumId)
        val expireTime = album?.infoExtra?.let { it.progressRemainTime * 1000 } ?: 0L
        if (expireTime == 0L || albumPlayRecord.updateTime + expireTime > System.currentTimeMillis()) {
            return pojo
        }
        return null
    }

    /**
     * Reads the local list first, then syncs and reads again; a failure or cast error at either
     * step gives null. The track-list type reads from the podcast repository, and any other type
     * uses the id as an album id.
     */
    suspend fun getTrackListByPlaylistType(
        playlistType: String,
        playlistId: String
    ): List<TrackVO>? {
        if (playlistType == TrackListType.typeName) {
            val tracks = runCatching {
                PodcastRepository.getTrackList(playlistId).data as List<TrackVO>?
            }.getOrNull()
            if (!tracks.isNullOrEmpty()) {
                return tracks
            }
            return runCatching {
                PodcastRepository.syncTrackList(playlistId)
                PodcastRepository.getTrackList(playlistId).data as List<TrackVO>?
            }.getOrNull()
        }
        val tracks = runCatching {
            AlbumService.getTracksIn(playlistId).data as List<TrackVO>?
        }.getOrNull()
        if (!tracks.isNullOrEmpty()) {
            return tracks
        }
        return runCatching {
            AlbumService.syncTracksInAlbum(playlistId)
            AlbumService.getTracksIn(playlistId).data as List<TrackVO>?
        }.getOrNull()
    }

    /**
     * Decides whether playback that needs authorization may go on. The track-list type and a paid
     * album past 80% give false. At the start or near the end of a track, the playlist order and
     * its tracks decide, and in every other case pendingAuthAlbumId is set and true is returned.
     */
    suspend fun handleNeedAuthPlay(
        position: Long,
        duration: Long,
        albumId: String,
        playlistId: String,
        playlistType: String,
        trackId: String
    ): Boolean {
        AppLoggers.logger().i(
            TAG,
            "handleNeedAuthPlay auto play logic, position = $position, duration=$duration"
        )
        val album = withContext(Dispatchers.IO) {
            koinScope().get<CacheService>().getAlbumVO(albumId)
        }
        if (playlistType == TrackListType.typeName) {
            return false
        }
        val payType = album?.info?.payType ?: 0
        // Example: position 48 000 of 60 000 gives 80, so a paid album returns false. A duration
        // of 0 or less skips this test.
        if (payType != 0 && duration > 0L && 100 * position / duration >= 80) {
            return false
        }
        // Applies at position 0 or within 3 000 ms of the end, where the track's place in the list
        // matters.
        if (position == 0L || duration - position <= TimeUnit.SECONDS.toMillis(3L)) {
            try {
                val playListOrder = koinScope().get<DynamicEntityStore>(ServiceKeys.globalScopeLeveDb)
                    .get(AlbumPlayListOrder(playlistId))
                val tracks = withContext(Dispatchers.IO) {
                    getTrackListByPlaylistType(playlistType, playlistId)
                }
                if (tracks != null && tracks.isNotEmpty()) {
                    // Order 0 checks against the last track and order 1 against the first. These
                    // returns skip setting pendingAuthAlbumId.
                    return when (playListOrder.order) {
                        0 -> tracks.last().info.trackId != trackId
                        1 -> tracks.first().info.trackId != trackId
                        else -> true
                    }
                }
            } catch (t: Throwable) {
                AppLoggers.logger().w(
                    TAG,
                    "handleNeedAuthPlay auto play from nav player error, e: ${t.toLogString()}"
                )
            }
        }
        // Reached in the middle of a track, with no tracks, or after an error while reading them.
        pendingAuthAlbumId.value = trackId
        return true
    }

    /**
     * A negative stored speed means the playlist has no custom speed.
     */
    fun hasCustomSpeed(playListId: String): Boolean {
        return kvService.get(ComplexSpeedInfo(playListId)).speed >= 0.0f
    }

    /**
     * Saves a new KVAlbumCloudProgressInfo that carries userCancel. The posted progress keeps its
     * decoded objects, is changed in place, and only gains the flag.
     */
    fun markCloudProgressCancelled() {
        AppScopes.global.launch(Dispatchers.IO) {
            try {
                val info = KVAlbumCloudProgressInfo()
                info.userCancel = true
                kvService.save(info)
                val progress = cloudProgressLiveData.value ?: buildCloudProgressInfo()
                progress.userCancel = true
                cloudProgressLiveData.postValue(progress)
            } catch (t: Throwable) {
                Log.e(TAG, "error on update cloudProgress: $t")
            }
        }
    }
}

// The lyric state of the text watcher of the playing track, under the names getCurrentLyric reads:
// the current line, and in word mode the range of the word being read.
private val TrackSttWatcher.lyricState get() = positionState
private val SttPositionState.wordMode get() = enabled
private val SttPositionState.line get() = currentNode
private val SttPositionState.wordStart get() = startPos
private val SttPositionState.wordEnd get() = endPos
/**
 * True when the position lies outside the current line; getCurrentLyric then falls back to
 * lastPlayState.
 */
private fun SttPositionState.isLineEnd() = isOutsideNode()
