/*
 * Plays one album's tracks in order for a media-session timeline. The album is loaded through
 * selveVia, and currentIndex is kept in line with the playing track's media id. For each track it
 * builds a player, either TTS or recorded, attaches it, and then applies a listening-time limit to
 * it. next, previous, hasNext and hasPrevious walk album.tracks() and skip locked or already
 * played tracks, while a separate currentPlayer plays prompt clips when time runs out or the list
 * ends, with limitedMediaId marking an active prompt. A start() that arrives before the album has
 * loaded is parked in pendingSource and replayed only from onDataSourceRefreshed, and progress is
 * written through runSaveRecord from saveRecord, onPlayerDetached and stop.
 */
package com.tencent.wehear.module.audio

import android.content.Context
import app.selvevia.SelveVia
import app.central.AppLoggers
import com.tencent.wehear.core.storage.entity.TrackEntity
import com.tencent.wehear.media.preload.AudioPreloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import android.app.PendingIntent
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import com.tencent.wehear.audio.domain.AudioRecord
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.PlayProgress
import org.koin.core.context.GlobalContext
import app.activity.LogTagOwner
import com.tencent.wehear.module.tts.AlbumTTSProvider
import com.tencent.wehear.module.tts.BaseTTSProvider
import com.tencent.wehear.module.tts.ModelNotLoadException
import com.tencent.wehear.player.core.AudioPlayer
import com.tencent.wehear.player.core.AudioPlayer.PlayerListener
import com.tencent.wehear.player.core.MetaPlayer
import com.tencent.wehear.player.core.PlayerV2
import com.tencent.wehear.player.core.cache.AudioCacheManager
import com.tencent.wehear.player.core.source.AudioSource
import com.tencent.wehear.player.core.source.AudioSourceV1
import com.tencent.wehear.player.core.source.PlainTTSSource
import com.tencent.wehear.player.core.source.PromptAudioSource
import com.tencent.wehear.player.core.source.TTSAudioSource
import com.tencent.wehear.player.event.PlayerEvent
import com.tencent.wehear.push.PushNotifyService
import com.tencent.wehear.util.album.AlbumStatusChecker
import com.tencent.wehear.util.scheme.SchemeHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import report.stat.event.key.ReportKey

/**
 * 专辑连续播放的时间线
 */
class AlbumAudioTimeline(
    val albumId: String,
    context: Context,
    val audioRepository: AudioRepository,
    selveVia: SelveVia
) : WeHearAudioTimeLine(context, selveVia), KoinComponent, LogTagOwner {

    /**
     * Pulls the AudioRepository from the global Koin container, so one must be registered before
     * this constructor runs.
     */
    constructor(context: Context, albumId: String, selveVia: SelveVia) :
        this(albumId, context, GlobalContext.get().get(), selveVia)

    /**
     * Resolved lazily on first access; stop() uses it to cancel the preload registered under
     * preloadKey.
     */
    private val preLoader: PreLoader by inject()

    /**
     * Filled only by the first init block, on the main thread, from the ids stored for this album.
     */
    private val finishIds: HashSet<String> = HashSet()

    private val playEndIds: HashSet<String> = HashSet()

    override val TAG: String
        get() = "AlbumAudioTimeline($albumId)"

    /**
     * The two lookups run concurrently on IO and are awaited before switching to Main, so both
     * sets are only mutated on the main thread; a null list leaves its set empty.
     */
    init {
        // 并行加载已完成和已播完的音频 id，再回到主线程合并
        GlobalScope.launch(Dispatchers.IO) {
            val finishIdsJob = async { selveVia.getFinishIds(albumId) }
            val playEndIdsJob = async { selveVia.getPlayEndIds(albumId) }
            var finishList = finishIdsJob.await()
            var playEndList = playEndIdsJob.await()
            withContext(Dispatchers.Main) {
                finishList?.let { finishIds.addAll(it) }
                playEndList?.let { playEndIds.addAll(it) }
            }
        }
    }

    /**
     * Records the play and, when a track row exists, preloads its audio two seconds later. Both
     * child jobs run inside withContext, so the caller stays suspended until they finish, which is
     * at least 2000 ms whenever the record is found.
     */
    suspend fun start(trackId: String) {
        withContext(Dispatchers.IO) {
            launch {
                audioRepository.recordPlay(trackId)
            }
            launch {
                var recordTrackId = trackId
                val record: TrackEntity? = withContext(Dispatchers.IO) {
                    audioRepository.getTrack(recordTrackId)
                }
                if (record != null) {
                    // 延迟 2s 后再预加载
                    launch {
                        try {
                            delay(2000)
                            val provider = AudioProviderV2Impl(
                                context, trackId,
                                record.audioId, record.audioUrl, "", audioRepository
                            )
                            // Re-checks cancellation after the provider is built so a job
                            // cancelled during that step does not start the preload.
                            if (!isActive) {
                                return@launch
                            }
                            // A null AudioPreloader instance makes the !! throw, and the catch
                            // below only logs it.
                            AudioPreloader.instance!!.preload(provider, trackId, record.audioId, 1)
                        } catch (e: Throwable) {
                            AppLoggers.instance.e(TAG, "preload failed. " + e.message, e)
                        }
                    }
                }
            }
        }
    }


    /**
     * Stays null until the album load finishes; until then the navigation methods return null or
     * false and start() parks its request in pendingSource.
     */
    private var album: AlbumEntity? = null

    /**
     * Index into album.tracks() of the playing track; -1 means not yet known, and syncCurrentIndex
     * or start() fills it in.
     */
    private var currentIndex = -1
    /**
     * Ids of tracks that count as played, added by saveRecord's threshold or by onCompletion;
     * findNextItem and onPlayListEnd consult it when skipping played tracks.
     */
    private val playedIds = mutableSetOf<String>()
    /**
     * Ids of tracks that reached completion; start() checks membership here together with the
     * start_from_commend flag.
     */
    private val commendIds = mutableSetOf<String>()
    /**
     * Once true it turns off played-track skipping in findNextItem and the backward scan in
     * onPlayListEnd; no shown code sets it back to false.
     */
    private var isCommendStart = false
    /**
     * True after start() has attached a player and applied its limit; onCustomCommand only applies
     * remote time updates while it is set, and limit, list end and stop clear it.
     */
    private var syvoDexActive = false
    /**
     * Media id a prompt clip is playing for; while non-null, playLimited returns at once and
     * onDataSourceRefreshed does not replay pendingSource.
     */
    private var limitedMediaId: String? = null
    /**
     * Model name handed to buildPlayer; null falls back to the empty string.
     */
    private var ttsModel: String? = null
    private var preloadKey: String? = null
    /**
     * A start(mediaId, bundle) that came in before the album loaded, replayed after the next
     * refresh of this album.
     */
    private var pendingSource: Pair<String, Bundle>? = null

    // Async job management
    private var loadJob: Job? = null
    private var startJob: Job? = null
    private var saveRecordJob: Job? = null

    /**
     * Player for the limit and play-finish prompts, separate from the player of the track queue.
     */
    private var currentPlayer: AudioPlayer? = null

    /**
     * Derives currentIndex from the media id in currentMetadata. Without force it keeps a known
     * index, and it returns unchanged when the album or metadata is missing. Example: tracks [a,
     * b, c] with b playing gives 1; an id not in the list gives -1, so the next unforced call
     * tries again.
     */
    private fun syncCurrentIndex(force: Boolean = false) {
        if (currentIndex != -1 && !force) return
        val items = album?.tracks() ?: return
        val mediaId = currentMetadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: return
        currentIndex = items.indexOfFirst { it.trackId() == mediaId }
    }

    /**
     * Registers this album as current and loads it on IO, then sets it on Main, force-syncs the
     * index and notifies the queue. The coroutine lives on scope, so a stop() that cancels scope
     * also drops this load.
     */
    init {
        selveVia.setCurrentAlbum(albumId)
        scope.launch(Dispatchers.IO) {
            val loaded = selveVia.loadAlbum(albumId)
            withContext(Dispatchers.Main) {
                album = loaded
                syncCurrentIndex(true)
                notifyQueueChanged()
            }
        }
    }

    // ── Metadata construction ───────────────────────────────────────

    private fun buildPlayer(item: TrackEntity, model: String, album: AlbumEntity): AudioPlayer {
        // Builds the metadata and picks the audio source by track type. Non-Normal tracks become
        // TTS: with a model entry of the same name, the duration comes from that entry and a
        // TTSAudioSource wraps the provider. Without such an entry, the duration is estimated from
        // contentSize and a PlainTTSSource is used. Normal tracks use PlayerV2 when it is enabled
        // and the track is not cached, and otherwise MetaPlayer over AudioSourceV1. start() calls
        // this on Dispatchers.IO.
        val builder = MediaMetadataCompat.Builder()
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, item.trackId())
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, item.title())
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, album.title())
        builder.putString("cover", album.cover())
        builder.putString("box", album.box())
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, album.artist())
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album.title())
        // The model key is written only for the TTS type, even though every non-Normal type takes
        // the TTS branch below.
        if (item.type() == AlbumType.TTS.value) builder.putString("model", model)
        builder.putLong("playerType", album.playerType())
        builder.putString("albumId", album.albumId())
        // 0 only when neither the album nor the track is purchased. Example: a purchased album
        // with an unpurchased track gives 1.
        builder.putLong("payType", if (!album.isPurchased() && !item.isPurchased()) 0L else 1L)
        if (item.type() != AlbumType.Normal.value) {
            // Matched by exact name, so an empty model name only finds an entry whose name is also
            // empty.
            val modelEntry = item.models().find { it.modelName() == model }
            val ttsProvider: BaseTTSProvider = AlbumTTSProvider(context, model, albumId, item.trackId(), item.chapterIndex(), selveVia)
            val source: AudioSource = if (modelEntry != null) {
                builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, modelEntry.duration())
                val audioProviderImpl = AudioProviderImpl(context, albumId, item.trackId(), item.type(), model, selveVia)
                TTSAudioSource(context, model, item.contentSize(), audioProviderImpl, ttsProvider, Schedulers.defaultConfig())
            } else {
                builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, ttsProvider.estimateDuration(item.contentSize()))
                PlainTTSSource(context, model, ttsProvider, item.contentSize())
            }
            builder.putLong("payType", if (!album.isPurchased() && !item.isPurchased()) 0L else 1L)
            builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, "AI有声书")
            return MetaPlayer(builder.build(), source)
        }
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, item.duration())
        builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, "真人主播")
        builder.putString("model", "")
        builder.putLong("payType", if (!album.isPurchased() && !item.isPurchased()) 0L else 1L)
        val audioRecord = AudioRecord(albumId, item.trackId(), null, "", item.type())
        // The cache lookup is keyed by album, track and type. A cached track takes the
        // AudioSourceV1 path even when PlayerV2 is enabled.
        val isCached = AudioCacheManager.getInstance(context).isCached(audioRecord)
        return if (selveVia.isPlayerV2Enabled() && !isCached) {
            // Only this branch releases the current active player before its replacement is built.
            activePlayer?.release()
            val audioProviderImplV2 = AudioProviderV2Impl(context, albumId, item.trackId(), item.type(), "", selveVia)
            PlayerV2(builder.build(), context, audioProviderImplV2)
        } else {
            val audioProviderImpl = AudioProviderImpl(context, albumId, item.trackId(), item.type(), "", selveVia)
            val audioSourceV1 = AudioSourceV1(context, audioProviderImpl, Schedulers.defaultConfig())
            MetaPlayer(builder.build(), audioSourceV1)
        }
    }

    // ── Next / Previous ─────────────────────────────────────────────

    private fun findNextItem(album: AlbumEntity): TrackEntity? {
        val items = album.tracks()
        // Scans forward from the slot after currentIndex, or from 0 when the index is unknown.
        // When skipPlayedTracks() is false, the first following track is returned whether locked
        // or not. Otherwise it returns the first unlocked track that satisfies any of:
        // isCommendStart, not yet in playedIds, orderType other than 1, or updateFlag 0. Example:
        // orderType 1, updateFlag 2, skipping on and no commend start gives the first unlocked
        // track not yet played.
        for (i in (if (currentIndex < 0) -1 else currentIndex) + 1 until items.size) {
            val item = items[i]
            if (!item.isLocked() && (isCommendStart || !playedIds.contains(item.trackId())
                        || album.orderType() != 1 || album.updateFlag() == 0) || !selveVia.skipPlayedTracks()) {
                return item
            }
        }
        return null
    }

    private fun findPreviousItem(items: List<TrackEntity>): TrackEntity? {
        // An index outside 0..size is replaced by size, so with currentIndex -1 and 5 tracks the
        // backward walk begins at index 4; the first unlocked track wins.
        val idx = if (currentIndex in 0..items.size) currentIndex else items.size
        var i = idx - 1
        while (i >= 0) {
            val item = items[i]
            if (!item.isLocked()) return item
            i--
        }
        return null
    }

    /**
     * Returns the saved position unless it lies within the last 3000 ms. Example: position 58000
     * of 60000 fails 58000 < 57000 and gives -1; a null progress also gives -1.
     */
    private fun resumePosition(progress: PlayProgress?): Long {
        if (progress == null) return -1L
        return if (progress.position() < progress.duration() - 3000) progress.position() else -1L
    }

    /**
     * Any non-zero remaining time starts the attached player, including the negative values
     * applyTimeLimit uses; zero plays the limit prompt without a notification.
     */
    private fun startWithRemainTime(mediaId: String, remainTime: Long) {
        if (remainTime < 0L) {
            activePlayer?.start()
        } else if (remainTime > 0L) {
            activePlayer?.start()
        } else {
            playLimited(mediaId, false)
        }
    }

    /**
     * Chooses the end-of-list clip from the album: endType 1 gets one clip, and otherwise an album
     * that fails AlbumStatusChecker and is not completed gets another. Every other case just
     * stops. The prompt plays on its own player under media id "ad_play_play_finish", which
     * start() looks for so it can tear the prompt down.
     */
    private fun playFinishPrompt(mediaId: String) {
        if (limitedMediaId == mediaId) return
        val current = album
        var source: PromptAudioSource? = null
        if (current != null && current.endType() == 1) {
            source = PromptAudioSource(context, "audio/word2.mp3", 1)
        } else if (current != null && !AlbumStatusChecker.check(current.status()) && !current.isCompleted()) {
            source = PromptAudioSource(context, "audio/word1.mp3", 1)
        }
        if (source == null) {
            stop()
            return
        }
        limitedMediaId = mediaId
        val metadataBuilder = MediaMetadataCompat.Builder()
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "ad_play_play_finish")
        // Listeners are cleared before release so the old prompt player's callbacks cannot reach
        // the shared listeners, which would stop the timeline.
        currentPlayer?.let {
            it.clearListeners()
            it.release()
        }
        val player = MetaPlayer(metadataBuilder.build(), source)
        currentPlayer = player
        player.addListener(playEndListener)
        player.start()
    }

    /**
     * limitedMediaId is set synchronously before the coroutine starts, so only the first caller
     * plays a prompt. Guests get one clip. Other users first have the active player's record
     * saved, then get one of two clips depending on canShare(), which is read on IO. notify is
     * true from onPlayTimeLimited and false from startWithRemainTime.
     */
    private fun playLimited(mediaId: String, notify: Boolean) {
        if (limitedMediaId != null) return
        limitedMediaId = mediaId
        // Main.immediate runs the body straight away, up to its first suspension, when already on
        // the main thread.
        scope.launch(Dispatchers.Main.immediate) {
            val dataSource = if (selveVia.isGuest()) {
                PromptAudioSource(context, "audio/word5.mp3", 1)
            } else {
                activePlayer?.let { saveRecord(it) }
                val canShare = withContext(Dispatchers.IO) { selveVia.canShare() }
                if (canShare) {
                    PromptAudioSource(context, "audio/word4.mp3", 1)
                } else {
                    PromptAudioSource(context, "audio/word3.mp3", 1)
                }
            }
            val metadataBuilder = MediaMetadataCompat.Builder()
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "ad_play_limit")
            currentPlayer?.let {
                it.clearListeners()
                it.release()
            }
            currentPlayer = MetaPlayer(metadataBuilder.build(), dataSource)
            currentPlayer?.addListener(limitListener)
            currentPlayer?.start()
            if (notify) {
                notifyTimeLimited()
            }
        }
    }

    /**
     * When the remaining time is not -1, a purchased track or a purchased album turns it into -2.
     * A positive value gets 3000 ms added, so 60000 becomes a limit of 63000. Zero notifies and
     * stops without starting. After that, an audio-focus result of 1 starts playback, 0 reports
     * error -1005, and any other result does nothing.
     */
    private fun applyTimeLimit(item: TrackEntity, player: AudioPlayer) {
        var remainTime = selveVia.remainTime()
        // -2 marks purchased content, which the time wallet does not limit
        if (remainTime != -1L) {
            if (!item.isPurchased()) {
                if (album?.isPurchased() == true) {
                    remainTime = -2L
                }
            } else {
                remainTime = -2L
            }
        }
        if (remainTime > 0L) {
            player.setTimeLimit(3000 + remainTime)
        } else {
            player.setTimeLimit(remainTime)
        }
        if (remainTime == 0L) {
            notifyTimeLimited()
            stop()
            return
        }
        when (requestAudioFocus()) {
            1 -> startWithRemainTime(item.trackId(), remainTime)
            0 -> onError(player, -1005, "无法获取音频焦点", null)
        }
    }

    /**
     * Reacts only to a bundle naming this album. After reloading, pendingSource is cleared before
     * it is replayed, so a start() that still finds no album can park it again; while a prompt is
     * active the replay is skipped.
     */
    override fun onDataSourceRefreshed(bundle: Bundle?) {
        if (bundle?.getString("albumId") == albumId) {
            scope.launch(Dispatchers.IO) {
                val loaded = selveVia.loadAlbum(albumId)
                withContext(Dispatchers.Main) {
                    album = loaded
                    syncCurrentIndex(true)
                    notifyQueueChanged()
                    if (limitedMediaId != null) return@withContext
                    pendingSource?.let {
                        pendingSource = null
                        start(it.first, it.second)
                    }
                }
            }
        }
    }

    /**
     * Applies remote time updates with the same mapping as applyTimeLimit: negative gives -1,
     * positive adds 3000, zero gives 0. A null args bundle counts as -1, while a bundle without
     * the key yields Bundle.getLong's 0. A player whose limit is -2 is never changed.
     */
    override fun onCustomCommand(cmd: String, args: Bundle?) {
        when (cmd) {
            "COMMEND_SYVODEX_UPDATE" -> {
                if (syvoDexActive) {
                    val remainTime = args?.getLong("remainTime") ?: -1L
                    if (activePlayer?.timeLimit() == -2L) {
                        return
                    }
                    if (remainTime < 0) {
                        activePlayer?.setTimeLimit(-1L)
                    } else if (remainTime > 0) {
                        activePlayer?.setTimeLimit(remainTime + 3000)
                    } else {
                        activePlayer?.setTimeLimit(0L)
                    }
                }
            }
        }
    }

    /**
     * Uses the same clamped backward walk as findPreviousItem, without starting anything.
     */
    override fun hasPrevious(): Boolean {
        syncCurrentIndex()
        val items = album?.tracks() ?: return false
        val idx = if (currentIndex in 0..items.size) currentIndex else items.size
        var i = idx - 1
        while (i >= 0) {
            if (!items[i].isLocked()) return true
            i--
        }
        return false
    }

    override fun onTimelineError(code: Int, msg: String?, cause: Throwable?) {
        super.onTimelineError(code, msg, cause)
        AppLoggers.Logger.defaultLogger().e(TAG, "code=${code};message=$msg", cause)
    }

    override fun onReady(player: AudioPlayer) {}

    /**
     * The media id must be present in the player's metadata, or the !! throws.
     */
    override fun onPlayTimeLimited(player: AudioPlayer) {
        AppLoggers.Logger.defaultLogger().i(TAG, "onPlayTimeLimited")
        syvoDexActive = false
        playLimited(player.metadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!, true)
    }

    override fun isPlayingPrompt(): Boolean {
        return limitedMediaId != null
    }

    /**
     * For an album with orderType 1, a non-zero updateFlag, skipping on and no commend start, it
     * scans backwards from the track before currentIndex. It restarts at the first unlocked track
     * not yet played. With currentIndex -1 the range is empty. Otherwise it falls through to the
     * play-finish prompt.
     */
    override fun onPlayListEnd(player: AudioPlayer) {
        val current = album
        if (current != null && current.orderType() == 1 && current.updateFlag() != 0 && !isCommendStart
                && selveVia.skipPlayedTracks()) {
            val items = current.tracks()
            for (i in (if (currentIndex < 0) -1 else currentIndex) - 1 downTo 0) {
                val item = items[i]
                if (!item.isLocked() && !playedIds.contains(item.trackId())) {
                    val bundle = Bundle()
                    bundle.putString("albumId", albumId)
                    start(item.trackId(), bundle)
                    return
                }
            }
        }
        syvoDexActive = false
        val mediaId = player.metadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        playFinishPrompt(mediaId ?: "")
    }

    /**
     * Only a player that is in state 8 when detached has its record saved.
     */
    override fun onPlayerDetached(player: AudioPlayer) {
        if (player.getState() == 8) {
            saveRecord(player)
        }
    }

    /**
     * Returns at once when duration is 0 or below, which keeps the division safe. It then writes
     * the listen record, with a purchased flag taken from a -2 limit, notifies listeners and saves
     * the progress along with the segment at the position. Failures are logged, not rethrown.
     */
    internal suspend fun runSaveRecord(
        player: AudioPlayer, metadata: MediaMetadataCompat, listenedTime: Long, position: Long, duration: Long
    ) {
        if (duration <= 0L) return
        withContext(Dispatchers.IO) {
            try {
                // The percentage is clamped to 0..100; for example position 30000 of 120000 gives
                // 25.
                val progress = (position * 100 / duration).toInt().coerceAtMost(100).coerceAtLeast(0)
                selveVia.saveListenRecord(
                    metadata.getString("albumId"),
                    metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!,
                    listenedTime,
                    player.timeLimit() == -2L,
                    progress,
                    System.currentTimeMillis())
                selveVia.notifyRecordChanged()
                // When no segment covers the position, both segment fields are saved as -1.
                val segment = player.segmentAt(position)
                selveVia.saveProgress(
                    metadata.getString("albumId"),
                    metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!,
                    duration,
                    position,
                    System.currentTimeMillis(),
                    segment?.first ?: -1,
                    segment?.second ?: -1,
                    -1L)
            } catch (t: Throwable) {
                AppLoggers.Logger.errorLogger().e(TAG, "saveRecord failed: ", t)
            }
        }
    }

    override fun onTimedOffEnd() {
        super.onTimedOffEnd()
        AppLoggers.Logger.defaultLogger().i(TAG, "onTimedOffEnd")
    }

    override fun resume() {
        AppLoggers.Logger.defaultLogger().i(TAG, "resume called")
        super.resume()
    }

    /**
     * For an active player in state 8, the metadata, listened time, position and duration are read
     * before super.stop(). The save then runs in a coroutine that cancels scope once it finishes.
     * Otherwise scope is cancelled at the end of this method, which also cancels any pending start
     * or album load.
     */
    override fun stop() {
        AppLoggers.Logger.defaultLogger().i(TAG, "stop called")
        var cancelAll = true
        val player = activePlayer
        if (player != null && player.getState() == 8) {
            val metadata = player.metadata()
            val listenedTime = player.listenedTime()
            val position = player.position()
            val duration = player.duration()
            cancelAll = false
            scope.launch {
                runSaveRecord(player, metadata, listenedTime, position, duration)
                scope.cancel()
            }
        }
        super.stop()
        pendingSource = null
        currentPlayer?.stop()
        preloadKey?.let { preLoader.cancel(it) }
        syvoDexActive = false
        if (cancelAll) {
            scope.cancel()
        }
    }

    /**
     * Clearing pendingSource keeps a later album refresh from starting playback after the user
     * paused; any prompt clip pauses too.
     */
    override fun pause() {
        AppLoggers.Logger.defaultLogger().i(TAG, "pause called")
        super.pause()
        pendingSource = null
        currentPlayer?.pause()
    }

    /**
     * Keeps a prompt clip in step with PAUSE events sent to the timeline.
     */
    override fun onPlayerEvent(event: PlayerEvent) {
        super.onPlayerEvent(event)
        if (event == PlayerEvent.PAUSE) {
            currentPlayer?.pause()
        }
    }

    /**
     * Ignores calls whose bundle is missing or has no albumId. A running play-finish prompt is
     * stopped so the new track can play. A limit prompt for the same mediaId is resumed if it is
     * in state 3, and then the call returns. After super.start, the earlier startJob is cancelled.
     * The new job parks the request when the album is not loaded, ignores ids that are not in the
     * track list, and otherwise builds, attaches and limits the player.
     */
    override fun start(mediaId: String, bundle: Bundle?) {
        if (bundle == null) return
        // This local shadows the albumId property; it is only checked for presence and logged.
        val albumId = bundle.getString("albumId") ?: return
        AppLoggers.Logger.defaultLogger().i(TAG, "start called: mediaId=$mediaId; albumId=$albumId")

        currentPlayer?.let { player ->
            val metaMediaId = player.metadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            if (metaMediaId == "ad_play_play_finish") {
                limitedMediaId = null
                player.removeListener(playEndListener)
                player.stop()
            } else if (limitedMediaId == mediaId) {
                if (player.getState() == 3) {
                    player.start()
                }
                return
            }
        }

        // isCommendStart becomes true only for a commend start of a completed track that is not
        // flagged first_item and differs from the playing track. With no active player, curId
        // equals mediaId, so the flag stays unchanged.
        if (bundle.getBoolean("start_from_commend") && mediaId in commendIds
                && !bundle.getBoolean("first_item")) {
            val curId = activePlayer?.metadata()
                ?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: mediaId
            if (curId != mediaId) {
                isCommendStart = true
            }
        }
        super.start(mediaId, bundle)
        startJob?.cancel()
        loadJob?.cancel()
        startJob = scope.launch(Dispatchers.Main.immediate) {
            val current = album
            if (current == null) {
                pendingSource = Pair(mediaId, bundle)
                return@launch
            }
            val items = current.tracks()
            val index = items.indexOfFirst { it.trackId() == mediaId }
            if (index < 0) return@launch
            val item = items[index]
            currentIndex = index
            val model = ttsModel ?: ""
            var built: AudioPlayer? = null
            // If the job is cancelled after buildPlayer returned, the player that was already
            // built is released before the cancellation propagates.
            try {
                withContext(Dispatchers.IO) { built = buildPlayer(item, model, current) }
            } catch (e: CancellationException) {
                built?.release()
                throw e
            }
            // built is non-null here because buildPlayer either returned a player or threw.
            val player = built!!
            attachPlayer(player)
            applyTimeLimit(item, player)
            syvoDexActive = true
        }
    }

    /**
     * Starts the track found by findNextItem with a bundle carrying this albumId and returns its
     * id, or returns null when there is none.
     */
    override fun next(): String? {
        syncCurrentIndex()
        val metadata = album ?: return null
        val item = findNextItem(metadata)
        item?.let {
            val bundle = Bundle()
            bundle.putString("albumId", albumId)
            start(it.trackId(), bundle)
        }
        return item?.trackId()
    }

    override fun previous(): String? {
        syncCurrentIndex()
        val item = album?.tracks()?.let { items -> findPreviousItem(items) }
        item?.let {
            val bundle = Bundle()
            bundle.putString("albumId", albumId)
            start(it.trackId(), bundle)
        }
        return item?.trackId()
    }

    override fun hasNext(): Boolean {
        syncCurrentIndex()
        val metadata = album ?: return false
        return findNextItem(metadata) != null
    }

    /**
     * Builds a scheme with the album id, the playing track id when it is not blank, the playerType
     * from metadata (0 without a player) and a utm_source. It is wrapped in a service
     * PendingIntent with request code 0 and FLAG_UPDATE_CURRENT, so repeated calls update the same
     * intent's extras.
     */
    override fun createContentIntent(): PendingIntent {
        val builder = SchemeHelper.create("audioPlayer", false)
        builder.param("albumId", albumId)
        val trackId = activePlayer?.metadata()?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        if (trackId != null && !trackId.isBlank()) {
            builder.param("__trackId__", trackId)
        }
        val playerType = activePlayer?.metadata()?.getLong("playerType") ?: 0L
        builder.param("playerType", playerType)
        builder.param("utm_source", "widget")
        return PendingIntent.getService(context, 0, PushNotifyService.createIntent(context, builder.build()), PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * A null bundle or a missing albumId counts as a different source.
     */
    override fun isSameSource(mediaId: String, bundle: Bundle?): Boolean {
        return bundle?.get("albumId")?.let { albumId == it } ?: false
    }

    /**
     * ModelNotLoadException is remapped to -1007, which is reported in the same group as -1000 and
     * the other codes on that branch. Each group of codes goes to its own report key with the
     * track id and a message such as "[IOException]msg: timeout".
     */
    override fun onError(player: AudioPlayer, errorCode: Int, errorMsg: String?, cause: Throwable?) {
        val code = when (cause) {
            is ModelNotLoadException -> -1007
            else -> errorCode
        }
        super.onError(player, code, errorMsg, cause)
        val extraMsg = StringBuilder()
        cause?.let { extraMsg.append("[").append(cause.javaClass.simpleName).append("]") }
        errorMsg?.takeIf { !it.isBlank() }?.let { extraMsg.append("msg: ").append(it).append("") }
        val trackId = "trackId=${player.metadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)}"
        val message = extraMsg.toString()
        when (code) {
            -1000, -1002, -1007, -1008, -1009, -1010, -1012 -> {
                LogCollect.report(ReportKey.wh_player_errnetwork, trackId, code, message)
            }
            -1013 -> {
                LogCollect.report(ReportKey.wh_player_errdatasource, trackId, code, message)
            }
            -1014, -1004 -> {
                LogCollect.report(ReportKey.wh_player_errcodec, trackId, code, message)
            }
            -1011, -1005 -> {
                LogCollect.report(ReportKey.wh_player_errsystem, trackId, code, message)
            }
            else -> {
                LogCollect.report(ReportKey.wh_player_errother, trackId, code, message)
            }
        }
        AppLoggers.Logger.defaultLogger().e(TAG, player.metadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) + "; " + code + "; " + errorMsg, cause)
    }

    /**
     * State -2 players are skipped. The track joins playedIds when the threshold below is met.
     * Example: 40000 ms into a 600000 ms track is about 6.7 percent, so it counts. Any earlier
     * save job is cancelled before the new one launches.
     */
    override fun saveRecord(player: AudioPlayer) {
        if (player.getState() == -2) return
        val metadata = player.metadata()
        val listenedTime = player.listenedTime()
        val duration = player.duration()
        val position = player.position()
        // Counts as played after one minute or more than 5% of the track
        if (position > 60000 || duration > 0L && position * 1.0f / duration > 0.05) {
            metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.let { playedIds.add(it) }
        }
        saveRecordJob?.cancel()
        saveRecordJob = scope.launch {
            runSaveRecord(player, metadata, listenedTime, position, duration)
        }
    }

    /**
     * The id goes into both playedIds and commendIds before the base class handles completion.
     */
    override fun onCompletion(player: AudioPlayer) {
        val mediaId = (player.metadata()).getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        mediaId?.let {
            playedIds.add(mediaId)
            commendIds.add(mediaId)
        }
        super.onCompletion(player)
    }

    /**
     * Listens to the limit prompt: completion, or state 0 or -1 while a limit is active, clears
     * the prompt fields, releases the player and stops the timeline. Errors are only logged.
     */
    private val limitListener = object : PlayerListener {
        override fun onCompletion(player: AudioPlayer) {
            currentPlayer = null
            limitedMediaId = null
            player.release()
            stop()
        }
        override fun onStateChanged(player: AudioPlayer, state: Int, previous: Int) {
            // Once the prompt fields have been cleared, later state changes from this player are
            // ignored.
            if (limitedMediaId == null) return

            if (state == 0 || state == -1) {
                currentPlayer = null
                limitedMediaId = null
                player.release()
                stop()
            }
        }
        override fun onError(player: AudioPlayer, errorCode: Int, errorMsg: String?, cause: Throwable?) {
            AppLoggers.Logger.errorLogger().e(TAG,
                player.metadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) + "; " + errorCode + "; " + errorMsg,
                cause)
        }
    }

    /**
     * Listens to the play-finish prompt. Completion only clears the prompt fields, while state 0
     * or -1 also releases the player and stops the timeline. Unlike limitListener it has no
     * limitedMediaId guard.
     */
    private val playEndListener = object : PlayerListener {
        override fun onCompletion(player: AudioPlayer) {
            super.onCompletion(player)

            currentPlayer = null
            limitedMediaId = null
        }
        override fun onStateChanged(player: AudioPlayer, state: Int, previous: Int) {
            if (state == 0 || state == -1) {
                currentPlayer = null
                limitedMediaId = null
                player.release()
                stop()
            }
        }
        override fun onError(player: AudioPlayer, errorCode: Int, errorMsg: String?, cause: Throwable?) {
            AppLoggers.Logger.errorLogger().e(TAG,
                player.metadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) + "; " + errorCode + "; " + errorMsg,
                cause)
        }
    }
}
