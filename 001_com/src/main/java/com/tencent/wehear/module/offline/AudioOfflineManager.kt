/*
 * Queues tracks for offline download, runs each download through the audio service connection, and
 * keeps per-track progress and per-album pending/finished counts that observers can read. The add
 * overloads check the download limit, drop refused member-only tracks, insert the rest into the
 * queue and record playlist data, then wake three small signal channels that the setup helpers and
 * consumeChannel read from. doOffline sends one command per task and reads result codes from a
 * private channel that a one-minute watchdog closes when it goes quiet. Each run ends in
 * handleOfflineFinish, handleOfflineFailed or a re-add, and both handlers rebuild albumStatusFlow
 * through reQueryAlbumOfflineProgress under userStatusLock. Every coroutine runs in offlineScope,
 * which is cancelled when the Koin scope closes.
 */
package com.tencent.wehear.module.offline

import android.content.Context
import android.os.Bundle
import app.activity.LogTagOwner
import androidx.room.RoomDatabase
import app.album.track.PlayListIdHolder
import app.audio.offline.AlbumTrackProgress
import app.audio.offline.AudioOfflineQueueImpl
import app.audio.offline.CommandCallback
import app.audio.offline.DownloadSilentCallback
import app.audio.offline.handleOfflineCoroutine
import app.audio.offline.markPlaylistFinishedCoroutine
import app.audio.offline.OfflineDataSource
import app.audio.offline.OfflineGate
import app.audio.offline.AlbumTrackIndex
import app.audio.offline.playlistReportCoroutine
import app.audio.offline.IntPair
import app.audio.offline.rebuildOfflineMapCoroutine
import app.audio.offline.setupCoroutine
import app.audio.offline.setupNetworkCoroutine
import app.audio.offline.setupQueueCountCoroutine
import app.audio.offline.silentDownloadCoroutine
import app.bus.EventBus
import app.cache.album.getAlbumVO
import app.cache.album.getTrackVO
import app.track.TrackService
import app.central.AccountManager
import app.central.AppLoggers
import app.central.CacheService
import app.central.DynamicEntityStore
import app.central.Logger2
import app.central.PrefsProvider
import of.ConcurrencyShare
import app.hear.jsontype.AlbumJsonType
import app.cache.koinScope
import audio.player.AudioStorage
import app.network.NetworkTypeProvider
import app.recorder.ToastUtil
import app.storage.dao.SyncKeyDao
import app.storage.dao.TrackOfflineInfoDao
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.album.viewModel.CurrentDownloadBatch
import com.tencent.wehear.core.helper.WeHearHttpException
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.core.storage.entity.PlaylistOfflineInfo
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import com.tencent.wehear.module.feature.DownloadLimitFeature
import com.tencent.wehear.service.AlbumLocalService
import com.tencent.wehear.service.MineService
import com.tencent.weread.component.feature.Features
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext
import org.koin.core.scope.Scope
import org.koin.core.scope.ScopeCallback
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

// ============================================================
//  AudioOfflineManager
// ============================================================

/**
 * 音频离线下载总控。
 *
 * 管理：
 * - 离线下载队列
 * - 下载进度上报
 * - 专辑离线进度统计
 *
 * Koin scope 关闭时取消内部协程作用域。
 */
class AudioOfflineManager(
    val context: Context,
    val logger: Logger2,
    val albumService: AlbumLocalService,
    val room: RoomDatabase,
    val offlineDao: TrackOfflineInfoDao,
    cacheService: CacheService,
    val audioServiceConnection: AudioServiceConnection,
    val kvService: DynamicEntityStore,
    val syncKeyDao: SyncKeyDao,
    val audioStorage: AudioStorage
) : LogTagOwner, ScopeCallback {

    companion object {
        /**
         * Buffer size of each wake-up channel; with DROP_OLDEST a send never suspends, so at most
         * two signals wait in each channel.
         */
        private const val PERMIT = 2
    }

    var lastCheckTime = 0
    /**
     * Set to the wall-clock time in milliseconds by both stop methods, just before they change
     * queue state.
     */
    var lastStopTime = 0L
    @Volatile var isClosed = false

    /**
     * Logs any exception that escapes a coroutine launched in offlineScope without its own catch.
     */
    val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        AppLoggers.logger().e(TAG, "offlineCoroutineScopeError", throwable)
    }

    /**
     * The SupervisorJob keeps one failed child from cancelling its siblings, and IO keeps DAO and
     * service calls off the main thread.
     */
    val offlineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + exceptionHandler)

    /**
     * When a third signal is sent, the oldest pending one is dropped instead of the sender
     * waiting, so producers never block on slow consumers.
     */
    val channel1 = Channel<Int>(PERMIT, BufferOverflow.DROP_OLDEST)
    val channel2 = Channel<Int>(PERMIT, BufferOverflow.DROP_OLDEST)
    val channel3 = Channel<Int>(PERMIT, BufferOverflow.DROP_OLDEST)

    /**
     * The queue is backed by offlineDao, so queued tasks are stored in the same tables the status
     * handlers below read.
     */
    val offlineDataSource: OfflineDataSource = AudioOfflineQueueImpl(context, offlineDao)
    /** The queue under the name the offline helpers use. */
    val offlineDownloader: OfflineDataSource get() = offlineDataSource

    /** The three wake-up channels under the names the setup helpers use. */
    val pendingChannel: Channel<Int> get() = channel1
    val runningChannel: Channel<Int> get() = channel2
    val doneChannel: Channel<Int> get() = channel3

    /** Queued count seen by the last emission of the queue-count flow. */
    @Volatile var lastQueuedCount = 0
    /**
     * Maps trackId to the last fraction reported by result code 202. The entry is removed on
     * finish, failure and cancel, so a missing key means there is no live download, and
     * getDownloadProgress reports that as -1.
     */
    val progressMap: ConcurrentHashMap<String, Float> = ConcurrentHashMap()

    // ----- 专辑离线进度: albumId → (未完成数, 已完成数) -----
    val albumStatusFlow = MutableStateFlow<Map<String, IntPair>>(emptyMap())
    /**
     * Serialises reQueryAlbumOfflineProgress, so the count read and the map replacement for one
     * refresh are not interleaved with another.
     */
    val userStatusLock = Mutex()
    /**
     * Serialises the limit check in checkMaxOfflineCount, so two concurrent adds cannot both pass
     * against the same stored count.
     */
    val downloadLock = Mutex()
    /** Held while a playlist's offline data is cleared (ClearPlaylistOfflineSuspend). */
    val stopLock = Mutex()
    /**
     * Used by reQueryAlbumOfflineProgress with a key built from the album id.
     */
    val channelStateLock = ConcurrencyShare()

    // ══════════════════════════════════════════
    //  Scope 释放
    // ══════════════════════════════════════════

    override fun onScopeClose(scope: Scope) {
        // Cancels consumers, watchdogs and pending launches; offlineScope is a val and is never
        // rebuilt, so the manager does no further work afterwards.
        offlineScope.cancel()
    }

    // ══════════════════════════════════════════
    //  核心操作
    // ══════════════════════════════════════════

    /**
     * 添加单个 track 到离线下载队列。
     *
     * @param albumId 专辑 ID
     * @param trackId 音频 ID
     * @param trackType 音频类型
     * @param playListId 播放列表 ID
     * @param playlistType 播放列表类型
     */
    fun add(
        albumId: String,
        trackId: String,
        trackType: Int,
        playListId: String,
        playlistType: String
    ) {
        // The work is launched on offlineScope, so this function returns before the track is
        // checked or queued.
        offlineScope.launch {
            // The limit check is given a one-element list holding the playlist id.
            if (!checkMaxOfflineCount(listOf(playListId))) {
                return@launch
            }
            // filterAlbumTracks returns the ids it refused, and only a track missing from that
            // list is inserted.
            val removedIds = filterAlbumTracks(albumId, arrayListOf(trackId))
            if (!removedIds.contains(trackId)) {
                offlineDataSource.insertDownload(albumId, trackId, trackType)
                updatePlaylistInfoOfTrack(trackId, playListId, playlistType)
                updatePlaylistOfflineInfo(albumId, trackId, playListId, playlistType)
            }
            AppLoggers.logger().i(TAG, StringBuilder("add track called, album=").append(albumId)
                .append(", trackId=").append(trackId).append(", type=").append(trackType).toString())
            // Passing true posts OfflineGate when the network rule blocks downloads; the track
            // stays queued, and only the wake-up signal is skipped.
            if (canDownloadNow(true)) sendChannelSignals()
        }
    }

    /**
     * 批量添加 track 到离线下载队列。
     *
     * @param albumId 专辑 ID
     * @param trackIds 音频 ID 列表
     * @param trackType 音频类型
     * @param playListId 播放列表 ID
     * @param playlistType 播放列表类型
     */
    fun add(
        albumId: String,
        trackIds: List<String>,
        trackType: Int,
        playListId: String,
        playlistType: String
    ) {
        offlineScope.launch {
            if (!checkMaxOfflineCount(listOf(playListId))) {
                return@launch
            }
            // One filter call covers the whole list, so at most one member-only toast is shown per
            // batch.
            val removedIds = filterAlbumTracks(albumId, trackIds)
            var latest: PlaylistOfflineInfo? = null
            for (trackId in trackIds) {
                if (!removedIds.contains(trackId)) {
                    offlineDataSource.insertDownload(albumId, trackId, trackType)
                    updatePlaylistInfoOfTrack(trackId, playListId, playlistType)
                    // Only the last accepted track is kept; the 0L timestamp is never stored,
                    // because updatePlaylistOfflineInfo stamps its own time.
                    latest = PlaylistOfflineInfo(playListId, playlistType, albumId, trackId, 0L)
                }
            }
            // latest stays null when every id was refused, which skips the playlist update.
            latest?.let {
                updatePlaylistOfflineInfo(
                    it.latestDownloadAlbumId,
                    it.latestDownloadTrackId,
                    it.playlistId,
                    it.playlistType
                )
            }
            AppLoggers.logger().i(TAG, "add trackIds called, album=$albumId, type=$trackType")
            if (canDownloadNow(true)) sendChannelSignals()
        }
    }

    /**
     * 获取 track 下载进度，-1 表示没有进度记录。
     */
    fun getDownloadProgress(trackId: String): Float =
        progressMap[trackId] ?: -1f

    // ══════════════════════════════════════════
    //  内部操作
    // ══════════════════════════════════════════

    internal fun canDownloadNow(isManual: Boolean): Boolean {
        val netType = NetworkTypeProvider(context).getSupplyNetworkType(null)
        // Preferences are read for the current user id, with 0 used when there is no user.
        val userPrefs = GlobalContext.get().get<PrefsProvider>().getUserPrefs(GlobalContext.get().get<AccountManager>().getUserId() ?: 0L)
        val wifiOnly = !userPrefs.getBoolean("setting_allow_download_use_mobile_data", false)
        // Example: with the mobile-data setting off, "wifi" or "unknown" gives true and any other
        // type gives false; with the setting on, the result is always true.
        val allowed = !wifiOnly || netType == "wifi" || netType == "unknown"
        if (!allowed && isManual) {
            EventBus.post(OfflineGate())
        }
        return allowed
    }

    /**
     * 发送 channel 信号（channel 满时丢弃最老）。
     */
    internal suspend fun sendChannelSignals() {
        // A channel gets a signal only when it is empty, so a burst of adds leaves at most one
        // pending wake-up per channel.
        if (channel1.isEmpty) {
            channel1.send(1)
            AppLoggers.logger().d(TAG, "channel1 send")
        }
        if (channel2.isEmpty) {
            channel2.send(1)
            AppLoggers.logger().d(TAG, "channel2 send")
        }
        if (channel3.isEmpty) {
            channel3.send(1)
            AppLoggers.logger().d(TAG, "channel3 send")
        }
    }

    /**
     * 启动消费指定 channel 信号的协程。
     */
    internal fun consumeChannel(channel: Channel<Int>) {
        // Each call starts a new consumer, so calling it twice for the same channel gives two
        // coroutines reading that channel.
        offlineScope.launch { handleOfflineCoroutine(channel) }
    }

    /**
     * 执行单个 track 的离线下载，并根据音频服务回传的结果更新状态。
     */
    internal suspend fun doOffline(task: AlbumTrackIndex) {
        // Declared outside the try so the catch block can post the last progress value it saw.
        var progress = 0f
        AppLoggers.logger().i(TAG, StringBuilder("doOffline called, albumId=").append(task.albumId)
            .append(", trackId=").append(task.trackId).append(", type=").append(task.type).toString())
        try {
            // TTS tasks send no service command: after the sync, a Queued row is rewritten as
            // Finished, and handleOfflineFinish still continues because the type is TTS.
            if (task.type == AlbumType.TTS.value) {
                TrackService.syncTrack(task.trackId)
                val info = offlineDao.findTrackOfflineInfoById(task.trackId)
                if (info?.offlineStatus == OfflineStatus.Queued) {
                    offlineDao.insertTrackOfflineInfo(
                        TrackOfflineInfo(
                            task.trackId,
                            task.albumId,
                            task.type,
                            OfflineStatus.Finished,
                            System.currentTimeMillis()
                        )
                    )
                    handleOfflineFinish(task.albumId, task.trackId, task.type)
                }
                return
            }
            TrackService.syncTrack(task.trackId)
            // Capacity 10 with DROP_OLDEST lets the callback push results without waiting; an
            // eleventh unread result drops the oldest one.
            val channel = Channel<Pair<Int, Bundle?>>(10, BufferOverflow.DROP_OLDEST)
            val bundle = Bundle()
            bundle.putString("albumId", task.albumId)
            bundle.putString("trackId", task.trackId)
            bundle.putInt("type", task.type)
            bundle.putString("model", "")
            // The result channel is handed to CommandCallback, and the loop below reads (code,
            // bundle) pairs from it.
            audioServiceConnection.sendCommandOrQueue("COMMEND_OFFLINE_WITH_PROGRESS", bundle, 1, CommandCallback(this, channel))
            // When no result arrives within a minute, the watchdog closes the channel with an
            // exception; the for loop then throws, and the catch block re-adds the task.
            var cancellationJob: Job? = newChannelCancellationJob(channel)
            // The loop ends without throwing only when the channel is closed with no cause; the
            // method then returns with no status change.
            for (item in channel) {
                // 每收到一条结果就重新计时
                cancellationJob?.cancel()
                cancellationJob = newChannelCancellationJob(channel)
                AppLoggers.logger().d(TAG, "channel callback, item.first=" + item.first + ", item.second=" + item.second)
                when (item.first) {
                    // 下载完成
                    200 -> {
                        handleOfflineFinish(task.albumId, task.trackId, task.type)
                        channel.close()
                        return
                    }
                    // 进度更新
                    202 -> {
                        progress = item.second?.getFloat("progress") ?: 0f
                        progressMap[task.trackId] = progress
                        EventBus.post(AlbumTrackProgress(task.albumId, task.trackId, progress))
                    }
                    // 已取消
                    203 -> {
                        AppLoggers.logger().d(TAG, "audio process offline canceled, break")
                        progressMap.remove(task.trackId)
                        cancellationJob.cancel()
                        channel.close()
                        return
                    }
                    else -> {
                        AppLoggers.logger().i(TAG, "audio process offline failed, re add.")
                        progressMap.remove(task.trackId)
                        if (!offlineDataSource.reAdd(task.albumId, task.trackId, task.type)) {
                            handleOfflineFailed(task.albumId, task.trackId)
                        }
                        channel.close()
                        return
                    }
                }
            }
        } catch (e: Throwable) {
            AppLoggers.logger().e(TAG, "offline failed.", e)
            val notifyFailure: Boolean
            // For this error code the retry waits 60 s and posts no progress event; every other
            // error posts the last progress before the failure is handled.
            if (e is WeHearHttpException && e.errorCode == -2014) {
                delay(60000L)
                notifyFailure = false
            } else {
                notifyFailure = true
            }
            // When reAdd returns false, the task is dropped from the progress map and its stored
            // state is deleted.
            if (!offlineDataSource.reAdd(task.albumId, task.trackId, task.type)) {
                progressMap.remove(task.trackId)
                if (notifyFailure) {
                    EventBus.post(AlbumTrackProgress(task.albumId, task.trackId, progress))
                }
                handleOfflineFailed(task.albumId, task.trackId)
            }
        }
    }

    /**
     * 检查是否已达到最大离线专辑数。
     */
    suspend fun checkMaxOfflineCount(trackIds: List<String>): Boolean {
        // The limit comes from the feature value and is 100 when the feature returns null.
        val maxCount = Features.get(DownloadLimitFeature::class.java) ?: 100
        // This first check needs no lock, because it depends only on the size of the argument.
        if (trackIds.size > maxCount) {
            ToastUtil.show("最多下载${maxCount}个专辑，清空已下载专辑后重试。", true)
            return false
        }
        return downloadLock.withLock {
            var allowed = true
            // Example: with a limit of 100, a stored count of 100 plus one id gives 101 > 100, so
            // a holder event is posted for each id and the add is refused.
            if (offlineDao.countOfflineTracksByIds(trackIds) + trackIds.size > maxCount) {
                trackIds.forEach { EventBus.post(PlayListIdHolder(it)) }
                ToastUtil.show("最多下载${maxCount}个专辑，清空已下载专辑后重试。", true)
                allowed = false
            }
            allowed
        }
    }

    /**
     * 更新播放列表离线信息。
     */
    internal fun updatePlaylistOfflineInfo(
        albumId: String,
        trackId: String,
        playListId: String,
        playlistType: String
    ) {
        val playListInfo = offlineDao.findPlaylistOfflineInfo(playListId)
        val currentTime = System.currentTimeMillis()
        // An existing row is rewritten with the latest album and track ids, type and timestamp.
        val playListOfflineInfo = if (playListInfo == null) {
            PlaylistOfflineInfo(playListId, playlistType, albumId, trackId, System.currentTimeMillis())
        } else {
            PlaylistOfflineInfo(
                playListId,
                playlistType,
                albumId,
                trackId,
                System.currentTimeMillis()
            )
        }
        // The old row was read before this write, so the report check below still compares against
        // the previous lastOfflineDate.
        offlineDao.insertPlaylistOfflineInfo(playListOfflineInfo)

        // 距上次离线超过 1 天时上报
        if (playlistType == AlbumJsonType.typeName &&
            (playListInfo == null || currentTime - playListInfo.lastOfflineDate > TimeUnit.DAYS.toMillis(1L))
        ) {
            // The report runs in its own coroutine and is not awaited, so a failed report does not
            // affect the add.
            offlineScope.launch { playlistReportCoroutine(albumId) }
        }
    }

    /**
     * 找出不能下载的会员专享 track，返回这些 track 的 ID。
     */
    internal suspend fun filterAlbumTracks(albumId: String, trackIds: List<String>): ArrayList<String> {
        val memberState = koinScope().get<MineService>().memberInfoLiveData.value
        // A missing member state, or an endTime of -1, sets memberMissing.
        val memberMissing = (memberState?.endTime ?: -1L) == -1L
        val removedIds = ArrayList<String>()
        val album = koinScope().get<AlbumLocalService>().cacheService.getAlbumVO(albumId)
        var hasMemberOnly = false
        for (trackId in trackIds) {
            val track = koinScope().get<AlbumLocalService>().cacheService.getTrackVO(trackId)
            val flags = track?.info?.payType ?: 0
            // A track matches when its payType has bit value 2 set and bit value 4 clear, the
            // album is not marked paid, and the current user is not the album's author.
            if ((flags and 2) != 0 && (flags and 4) == 0 && album?.infoExtra?.paid != true &&
                album?.info?.authorVid != koinScope().get<AccountManager>().currentUserId()
            ) {
                // Matched tracks are refused and their stored rows deleted only when memberMissing
                // is false; otherwise they stay in the list and only the toast is shown.
                if (!memberMissing) {
                    removedIds.add(trackId)
                    if (offlineDao.findTrackOfflineInfoById(trackId)?.offlineStatus != null) {
                        offlineDao.deleteTrackOfflineInfoById(trackId)
                    }
                    EventBus.post(AlbumTrackProgress(albumId, trackId, -1f))
                }
                hasMemberOnly = true
            }
        }
        // One toast per call, however many tracks matched; memberMissing picks the text.
        if (hasMemberOnly) {
            ToastUtil.show(
                if (memberMissing) "会员过期后，无法收听「已下载的会员专辑」" else "会员专享专辑仅可下载试听音频",
                true
            )
        }
        return removedIds
    }

    /**
     * 重新构建离线映射 Map。
     */
    internal suspend fun rebuildOfflineMap() {
        AppLoggers.logger().i(TAG, "rebuildOfflineMap called")
        // Counts are queried on the caller's dispatcher, and only the map rebuild runs on Main.
        val albumOfflineCounts = offlineDao.countAlbumOfflineTracks()
        withContext(Dispatchers.Main) { rebuildOfflineMapCoroutine(albumOfflineCounts) }
    }

    /**
     * 记录 track 所属的播放列表。
     */
    internal fun updatePlaylistInfoOfTrack(trackId: String, playListId: String, playlistType: String) {
        // Reads the per-track record of playlists, adds the playlist if absent so no entry
        // repeats, and writes the record back even when nothing changed.
        val offline = kvService.readValue(PlaylistInfoOfTrackOffline(trackId))
        val info = PlaylistBasicInfo(playListId, playlistType)
        if (!offline.playlistBasicInfoList.contains(info)) {
            offline.playlistBasicInfoList = offline.playlistBasicInfoList + info
        }
        kvService.writeValue(offline)
    }

    /**
     * 尝试静默下载，结果为空时重试，最多 retryCount 次。
     */
    suspend fun tryDownloadSliently(albumId: String, trackId: String, trackType: Int, retryCount: Int): String? {
        // Each attempt sends a new command on a new channel and returns the first non-blank
        // result. The result is null after retryCount empty results, or at once, with no command
        // sent, when retryCount is zero or less.
        var i = 0
        while (i < retryCount) {
            // This channel uses the default policy, so a callback sending into a full buffer of 10
            // waits until silentDownloadCoroutine reads.
            val channel = Channel<Pair<Int, Bundle?>>(10)
            val bundle = Bundle()
            bundle.putString("albumId", albumId)
            bundle.putString("trackId", trackId)
            bundle.putInt("type", trackType)
            bundle.putString("model", "")
            audioServiceConnection.sendCommandOrQueue("COMMEND_OFFLINE_WITH_PROGRESS", bundle, 1, DownloadSilentCallback(channel))
            val result = withContext(Dispatchers.IO) { silentDownloadCoroutine(channel, albumId, trackId) }
            if (!result.isNullOrBlank()) return result
            i++
        }
        return null
    }

    /**
     * 1 分钟内 channel 没有新结果时以异常关闭 channel。
     */
    fun newChannelCancellationJob(channel: Channel<Pair<Int, Bundle?>>): Job =
        offlineScope.launch(Dispatchers.IO) {
            AppLoggers.logger().v(TAG, "channelCancellationChecker begin")
            delay(TimeUnit.MINUTES.toMillis(1L))
            AppLoggers.logger().v(TAG, "channelCancellationChecker end")
            channel.close(RuntimeException("channel run timeout, no item within 1minute"))
        }

    /**
     * 重新查询专辑离线进度。
     */
    suspend fun reQueryAlbumOfflineProgress(albumId: String) {
        AppLoggers.logger().i(TAG, "reQueryAlbumOfflineProgress called, albumId=$albumId")
        // Keyed by album, so refreshes for different albums are tracked separately.
        channelStateLock.joinPreviousOrRun("reQueryAlbumOfflineProgress-$albumId") {
            userStatusLock.withLock {
                var finishedCount = 0
                var pendingCount = 0
                // The Finished row sets finishedCount and each other row sets pendingCount;
                // example rows Queued=3 and Finished=5 give IntPair(3, 5).
                for (count in offlineDao.findAlbumOfflineStatusCounts(albumId)) {
                    if (count.status == OfflineStatus.Finished) {
                        finishedCount = count.count
                        continue
                    }
                    pendingCount = count.count
                }
                // A fresh map is built and assigned on Main; this makes the StateFlow emit a new
                // instance rather than mutating the one observers hold.
                withContext(Dispatchers.Main) {
                    val newMap = HashMap<String, IntPair>()
                    newMap.putAll(albumStatusFlow.value)
                    newMap[albumId] = IntPair(pendingCount, finishedCount)
                    albumStatusFlow.value = newMap
                }
                AppLoggers.logger().i(TAG, "reQueryAlbumOfflineProgress done, albumId=$albumId")
            }
        }
    }

    /**
     * 处理离线失败。
     *
     * 只有 track 在离线表中且状态非空时才处理：删除记录、通知进度为 -1、刷新专辑进度。
     *
     * @param albumId 专辑 ID
     * @param trackId 音频 ID
     */
    suspend fun handleOfflineFailed(albumId: String, trackId: String) {
        val info = offlineDao.findTrackOfflineInfoById(trackId)
        // Returns when no row exists, so a second failure call for the same track posts nothing
        // and does not refresh counts again.
        if (info?.offlineStatus == null) return

        offlineDao.deleteTrackOfflineInfoById(trackId)
        EventBus.post(AlbumTrackProgress(albumId, trackId, -1f))
        reQueryAlbumOfflineProgress(albumId)
        progressMap.remove(trackId)
        // Also drops the track's playlist record, written by updatePlaylistInfoOfTrack.
        kvService.removeValue(PlaylistInfoOfTrackOffline(trackId))
    }

    /**
     * 处理离线完成。
     *
     * 1. 查询 track 离线状态
     * 2. 状态为 OfflineStatus.Queued 或 TTS 类型时继续处理，Queued 时标记为完成
     * 3. 通知进度为 1，并刷新专辑进度
     *
     * @param albumId 专辑 ID
     * @param trackId 音频 ID
     * @param trackType 音频类型
     */
    suspend fun handleOfflineFinish(albumId: String, trackId: String, trackType: Int) {
        val offlineStatus = offlineDao.findTrackOfflineInfoById(trackId)?.offlineStatus
        // Example: a non-TTS track that is already Finished returns here, so a repeated completion
        // posts no second progress event; a TTS track goes on even after doOffline has marked it
        // Finished.
        if (offlineStatus != OfflineStatus.Queued && trackType != AlbumType.TTS.value) {
            return
        }
        if (offlineStatus == OfflineStatus.Queued) {
            offlineDao.insertTrackOfflineInfo(
                TrackOfflineInfo(trackId, albumId, trackType, OfflineStatus.Finished, System.currentTimeMillis())
            )
        }
        EventBus.post(AlbumTrackProgress(albumId, trackId, 1f))
        // The playlist update runs on IO and completes before the album counts are refreshed.
        withContext(Dispatchers.IO) { markPlaylistFinishedCoroutine(trackId, albumId) }
        reQueryAlbumOfflineProgress(albumId)
        progressMap.remove(trackId)
    }

    /**
     * 按专辑 ID 停止离线下载。
     *
     * @param albumId 专辑 ID
     * @param isManual 是否手动触发
     * @return 是否成功停止
     */
    suspend fun stopOfflineByAlbumId(albumId: String, isManual: Boolean): Boolean {
        // Any exception from the queue or the key-value store is caught and reported as false.
        return try {
            withContext(Dispatchers.IO) {
                lastStopTime = System.currentTimeMillis()
                offlineDataSource.listTasks(albumId, isManual)
                EventBus.post(PlayListIdHolder(albumId))
                kvService.removeValue(CurrentDownloadBatch(albumId))
            }
            true
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * 按音频 ID 停止离线下载。
     *
     * @param albumId 专辑 ID
     * @param trackId 音频 ID
     * @param isManual 是否手动触发
     * @param playListId 播放列表 ID
     * @return 是否成功停止
     */
    suspend fun stopOfflineByTrackId(albumId: String, trackId: String, isManual: Boolean, playListId: String): Boolean {
        return try {
            withContext(Dispatchers.IO) {
                lastStopTime = System.currentTimeMillis()
                offlineDataSource.updateStatus(albumId, trackId, isManual)
                val batch = kvService.readValue(CurrentDownloadBatch(playListId))
                // The batch is rewritten only when it holds tracks; a null or empty list is left
                // as it is.
                if (batch.simpleTrackVOList != null && !batch.simpleTrackVOList!!.isEmpty()) {
                    batch.simpleTrackVOList = batch.simpleTrackVOList?.filter { it.trackId != trackId }?.toMutableList()
                    // The batch without the stopped track is written back.
                    kvService.save(batch)
                }
            }
            true
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * A null list of playing ids becomes an empty list and a null id becomes an empty string; the
     * helper is then run on offlineScope and its Boolean is returned.
     */
    suspend fun clearPlaylistOfflineSuspend(tracks: List<com.tencent.wehear.service.TrackWithAlbumIdAndType>, playlists: List<String>, currentPlayingTrackIds: List<String>?, currentPlayingTrackId: String?): Boolean =
        app.audio.offline.ClearPlaylistOfflineSuspend(this, tracks, playlists, currentPlayingTrackIds.orEmpty(), currentPlayingTrackId ?: "")(offlineScope)

    init {
        // Starts the queue consumers, the network watcher and the queued-count watcher once every
        // property above is set.
        offlineScope.launch { setupCoroutine() }
        offlineScope.launch { setupNetworkCoroutine() }
        offlineScope.launch { setupQueueCountCoroutine() }
    }
}
