/*
 * Plays one playlist through a media session by turning each start request into a chosen track and
 * then into a prepared player. start runs on the timeline's scope: it may step forward or back
 * through the loaded id list, publishes the target id, and then startPlayback loads the playlist
 * info, the track and the album from selveVia. startPlayback then checks the off-shelf and paid
 * rules, works out a seek position, and either reuses the current player or builds one through
 * playerFactory. The track-list load fills playlistIds and paidTrackIds, which navigation and
 * those checks read; both stay null until it ends. Progress and stops go to
 * selveVia.reportPlayback; playerFactory must be set before a new player is needed.
 */
package com.tencent.wehear.module.audio

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import app.audio.SaveRecordContinuation
import app.audio.ShowMemberDialogTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.data2.PerformanceMonitor
import app.activity.LogTagOwner
import app.hear.jsontype.AlbumJsonType
import com.tencent.wehear.core.storage.entity.AlbumType
import app.network.connectivity.NetworkConnectivity
import kotlin.jvm.internal.Ref
import app.central.AppLoggers
import app.audio.NextStringProvider
import app.audio.PreviousItemSelector
import app.media.timeline.BaseAudioTimeline
import java.util.concurrent.CancellationException
import android.content.Context
import app.audio2.AudioFocusHelper
import com.tencent.wehear.core.storage.entity.Account
import android.app.PendingIntent
import android.graphics.Bitmap
import app.recorder.ToastUtil
import audio.player.AudioPlayer
import com.tencent.wehear.core.storage.entity.AlbumForAudio
import com.tencent.wehear.core.storage.entity.PlayListInfoForAudio
import com.tencent.wehear.core.storage.entity.TrackForAudio
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Each instance serves a single playlistKey and playListType pair; onCommand accepts only requests
 * for that same pair.
 */
class PlaylistAudioTimeline(
    context: Context,
    val playlistKey: String,
    val playListType: String,
    val selveVia: SelveViaProxy,
    audioFocusHelper: AudioFocusHelper,
    val account: Account?
) : WeHearAudioTimeLine(context, selveVia, audioFocusHelper), LogTagOwner {

    /**
     * Built on each read, so a timeline of type X and key 42 logs as
     * "PlaylistAudioTimeline(X:42)".
     */
    override val TAG: String
        get() = "PlaylistAudioTimeline($playListType:$playlistKey)"

    fun tag() = TAG

    fun defaultTag() = TAG

    /** Track ids of the playlist in play order; null until the list is loaded. */
    @Volatile
    var playlistIds: List<String>? = null
    /**
     * Read-only aliases of playlistIds; each read goes to the volatile field, so code that needs
     * one stable list copies it into a local first, as start and nextTrackId do.
     */
    private val trackIds get() = playlistIds
    private val watchList get() = playlistIds
    /**
     * Null while the paid list is unknown; PlayRecords.memberState reports 0 for that case, and
     * startPlayback checks the current track against it in the off-shelf rule.
     */
    @Volatile
    var paidTrackIds: List<String>? = null
    /** Albums of the loaded list, cached by CacheAlbumListAction. */
    @Volatile
    var albumIdList: List<String>? = null
    /**
     * Set by startPlayback to the index of the started track in trackIds; -1 when the track is
     * absent or no list is loaded.
     */
    var currentIndex = -1

    /** Player of the play-limit tip (see PlayLimitedCoroutine); null when none is playing. */
    var limitedPlayer: audio.player.SimpleAudioPlayer? = null
    /** True from the start of the play-limit tip until it ends or is replaced. */
    @Volatile var limitedPlaying = false
    /** Listener attached to the play-limit tip player; it stops the timeline when the tip ends. */
    val playerListener: audio.player.AudioPlayer.PlayerListener by lazy { PlayerEventListener(this) }

    /** Called once the play-limit tip started playing. */
    fun onLimitedPlayStarted() {
        AppLoggers.logger().i(TAG, "limited play started")
    }
    /**
     * Replaced on each loadTrackList call; an earlier load keeps running, and only the newest one
     * is awaited by playPrepared or checked by startPlayback.
     */
    var trackListLoadJob: Deferred<Boolean>? = null
    private val loadJob get() = trackListLoadJob
    /**
     * stop cancels this before it reports the stop.
     */
    private var progressJob: Job? = null
    /**
     * Holds the track id and extras of a step request (start action 1 or 2) that came before the
     * id list was loaded; resetState clears it after each completed start.
     */
    internal var pendingStart: Pair<String, Bundle>? = null
    companion object {
        /** The media id last selected in this process; request headers read it as the playing track. */
        val currentMediaId = AtomicReference<String?>(null)
    }
    /**
     * Set to true by start whenever the target track differs from the current media id.
     */
    private var mediaChanged = false
    private var started = false
    private var loading = false
    /**
     * Filled by loadPlaylistInfo (only with a non-null result) and by startPlayback; startPlayback
     * uses the cached value before it fetches one.
     */
    private var playlistInfo: PlayListInfoForAudio? = null
    /**
     * In-flight track requests keyed by track id; see fetchTrack.
     */
    private val pendingTracks = ConcurrentHashMap<String, Deferred<TrackForAudio?>>()
    /**
     * Passed as the type argument to selveVia.getPlayList.
     */
    private val sourceKey get() = playListType
    private val host = ToastUtil

    /** Repeat mode 1 plays the list in reverse order. */
    private val order get() = repeatMode

    /**
     * Read from the companion reference, so all instances report the same id, and start changes it
     * for every one of them.
     */
    override val mediaId: String?
        get() = currentMediaId.get()

    /**
     * Makes the player of a track. The audio source for a track is opened by the data-source chain
     * of the player module, which is set here by the service.
     */
    internal var playerFactory: ((MediaMetadataCompat, TrackForAudio, String) -> AudioPlayer)? = null

    /** Remote calls of the host process; each state of it the timeline reads. */
    private val playRecords = PlayRecords()

    private inner class PlayRecords {
        /** -1 with no signed-in account, 0 while the paid list is still unknown, 1 once it is loaded. */
        fun memberState(): Long = when {
            account == null || account.guestLogin -> -1L
            paidTrackIds == null -> 0L
            else -> 1L
        }

        /** Records are kept by the host for signed-in accounts only. */
        fun isRecordEnabled() = account != null && !account.guestLogin

        // Any exception thrown while reading selveVia.playRecord gives null instead of
        // propagating.
        fun lastRecord() = runCatching { selveVia.playRecord }.getOrNull()

        fun notifyPlayRecord(trackId: String, elapsedTime: Long) {
            AppLoggers.logger().info(TAG, "notifyPlayRecord trackId = $trackId, elapsedTime = $elapsedTime")
        }

        fun defaultModel() = ""
    }

    override fun playFromMediaId(mediaId: String, extras: Bundle?) {
        super.playFromMediaId(mediaId, extras)
        // A null extras becomes an empty Bundle, so start always gets one; a missing albumId
        // becomes an empty string, and the missing start_extra_action reads as 0, so no step is
        // taken.
        val bundle = extras ?: Bundle()
        start(playListType, bundle.getString("albumId") ?: "", playlistKey, mediaId, bundle)
    }

    /** The same playlist is played by this timeline; another one needs a new timeline. */
    override fun onCommand(command: String?, extras: Bundle?): Boolean {
        // A blank or missing playListId falls back to albumId; for example, extras {playListId:
        // "", albumId: "42"} match a timeline whose playlistKey is "42".
        val playlistId = extras?.getString("playListId")?.takeIf { it.isNotBlank() } ?: extras?.getString("albumId")
        val type = extras?.getString("playListType")
        // When extras carry no playListType, any type is accepted once the id matches.
        return playlistId == playlistKey && (type == null || type == playListType)
    }

    /**
     * Finds trackId in a snapshot of the loaded list and lets the selector pick the neighbour from
     * the list and that index; gives null when no list is loaded or the id is not in it.
     */
    fun nextTrackId(trackId: String, selector: (List<String>, Int) -> String?): String? {
        val list = trackIds ?: return null
        val index = list.indexOf(trackId)
        if (index < 0) return null
        return selector(list, index)
    }

    /**
     * In order 1 the two selectors swap, so the forward step uses PreviousItemSelector and the
     * backward step uses NextStringProvider.
     */
    private fun forwardSelector() = if (order == 1) PreviousItemSelector else NextStringProvider

    private fun backwardSelector() = if (order == 1) NextStringProvider else PreviousItemSelector

    fun hasNext(fromUser: Boolean): Boolean {
        // False when no track has been started in this process or when the selector finds no
        // neighbour.
        val id = currentMediaId.get() ?: return false
        return nextTrackId(id, forwardSelector()) != null
    }

    override fun hasPrevious(): Boolean {
        val id = currentMediaId.get() ?: return false
        return nextTrackId(id, backwardSelector()) != null
    }

    override fun isShuffleMode(isShuffleMode: Boolean) = hasNext(isShuffleMode)

    /** Plays the next track in play order and gives its id, or null when there is none. */
    fun toNext(fromUser: Boolean): String? {
        val id = currentMediaId.get() ?: return null
        val next = nextTrackId(id, forwardSelector()) ?: return null
        playTrack(next)
        return next
    }

    /**
     * Mirror of toNext: plays the neighbour chosen by the backward selector and returns its id, or
     * null.
     */
    fun toPrev(): String? {
        val id = currentMediaId.get() ?: return null
        val prev = nextTrackId(id, backwardSelector()) ?: return null
        playTrack(prev)
        return prev
    }

    override fun formatTitle(isPlaying: Boolean): String? = toNext(isPlaying)

    /**
     * Keeps the albumId of the current metadata (empty when there is none) and passes an empty
     * Bundle, so no step action or seek extras apply and startPlayback reads seek_position as -1.
     */
    private fun playTrack(trackId: String) {
        start(playListType, metadata?.getString("albumId") ?: "", playlistKey, trackId, Bundle())
    }

    private suspend fun startPlay(extras: Bundle, trackId: String) {
        // Wraps the id in the Ref.ObjectRef that startPlayback expects.
        startPlayback(extras, Ref.ObjectRef<String>().apply { element = trackId })
    }

    private fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    private fun notifyTimelineChanged() {
        // Holds the listeners monitor while it iterates, so code that changes listeners under the
        // same monitor waits until every onTimelineReset call has returned.
        synchronized(listeners) {
            listeners.forEach { it.onTimelineReset(this) }
        }
    }

    private fun updatePlaying(fromUser: Boolean) {
        // notifyStart runs only while a player is set.
        if (player != null) notifyStart()
    }

    /**
     * Runs after startPlayback has started a player; it drops any step request kept in
     * pendingStart.
     */
    private fun resetState() {
        pendingStart = null
        loaded = false
    }

    fun getPlaylistInfoCached() = playlistInfo

    /**
     * Runs the remote call on IO inside the scope and does not cache the result; the callers
     * decide whether to store it.
     */
    fun fetchPlaylistInfo(playlistId: String, type: String): Deferred<PlayListInfoForAudio?> =
        scope.async(Dispatchers.IO) { selveVia.getPlayList(type, playlistId) }

    private suspend fun loadPlaylistInfo(albumId: String, playlistId: String) {
        // On a null result the earlier playlistInfo is kept.
        val info = fetchPlaylistInfo(playlistId, sourceKey).await()
        AppLoggers.logger().info(TAG, "loadPlaylistInfo albumId = $albumId; playlistId = $playlistId; found = ${info != null}")
        if (info != null) playlistInfo = info
    }

    /** Concurrent requests for one track share a single remote call. */
    suspend fun fetchTrack(trackId: String): TrackForAudio? {
        // A call that arrives while a fetch for the same id is in flight awaits the same Deferred
        // instead of starting a second remote call.
        val deferred = pendingTracks.getOrPut(trackId) { scope.async(Dispatchers.IO) { selveVia.getTrack(trackId) } }
        // remove(key, value) deletes the entry only if it still maps to this Deferred, so a newer
        // fetch is kept; after completion the next call fetches again, because results are not
        // cached here.
        return deferred.await().also { pendingTracks.remove(trackId, deferred) }
    }

    /**
     * loadAlbum returns entries from this map without a remote call; this class only reads it.
     */
    val albumCache = ConcurrentHashMap<String, AlbumForAudio>()

    suspend fun loadAlbum(albumId: String): AlbumForAudio? =
        albumCache[albumId] ?: withContext(Dispatchers.IO) { AlbumLoadCoroutine(this@PlaylistAudioTimeline, albumId)() }

    suspend fun cacheAlbum(albumId: String) = loadAlbum(albumId)

    fun loadTrackList() {
        trackListLoadJob = scope.async(Dispatchers.IO) { TrackListLoadCoroutine(this@PlaylistAudioTimeline)() }
    }

    fun reloadTrackList() = loadTrackList()

    /**
     * Inside coroutineScope, this call returns only after every coroutine the waiter launches in
     * that scope has finished.
     */
    private suspend fun trackListLoadWaiter() = coroutineScope { TrackListLoadWaiter(this@PlaylistAudioTimeline).run(this) }

    /**
     * Like trackListLoadWaiter, this suspends until all work PaidListTimeoutWaiter launches in its
     * scope is done; startPlayback calls it only while the track-list load is still active.
     */
    private suspend fun awaitPaidList() = coroutineScope { PaidListTimeoutWaiter(this@PlaylistAudioTimeline).run(this) }

    private suspend fun seekToStartPosition(extras: Bundle, player: AudioPlayer, seekTime: Ref.LongRef) =
        SeekToStartPosition(this, extras, player, seekTime).run()

    private fun createPlayer(album: AlbumForAudio, track: TrackForAudio, info: PlayListInfoForAudio, model: String): AudioPlayer {
        // The custom keys albumId, playListId, playListType, playListVersion and model are read
        // back later: saveRecord reads the playlist keys, and startPlayback compares model when it
        // decides whether to reuse a TTS player.
        val metadata = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, track.trackId)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.title)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album.albumName)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, album.authorName)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, album.albumCover)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, info.name)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, track.duration)
            .putString("albumId", album.albumId)
            .putString("playListId", info.id)
            .putString("playListType", info.type)
            .putLong("playListVersion", info.version)
            .putString("model", model)
            .build()
        // A missing factory throws here; startPlayback does not catch it, so the exception leaves
        // the coroutine that start launched.
        val factory = playerFactory ?: throw IllegalStateException("no player factory set")
        return factory(metadata, track, model)
    }

    private suspend fun playPrepared(album: AlbumForAudio, track: TrackForAudio, player: AudioPlayer, fromCommend: Boolean) {
        AppLoggers.logger().info(TAG, "playPrepared trackId = ${track.trackId}; albumId = ${album.albumId}; fromCommend = $fromCommend")
        // The track list's load (TrackListLoadCoroutine) sets this player's limit, its pendingSeek, before it starts.
        loadTrackList()
        // loadTrackList has just set the job, so this always waits for the new load before the
        // player starts.
        trackListLoadJob?.await()
        // Looping is turned on only for repeat mode 2, and the player starts only after the
        // track-list load has ended.
        player.setLooping(repeatMode == 2)
        player.start()
    }

    /** The player stopped at the free listening time (its pendingSeek): the limit tip plays and the member prompt is asked for. */
    override fun onPlayCompleted(player: AudioPlayer) {
        // Players whose metadata has no media id are ignored.
        val trackId = player.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: return
        scope.launch {
            // The limit tip plays first; the member dialog then shows only when both the track and
            // its album can be loaded.
            PlayLimitedCoroutine(false, this@PlaylistAudioTimeline, true)()
            val track = fetchTrack(trackId) ?: return@launch
            ShowMemberDialogTask(this@PlaylistAudioTimeline, loadAlbum(track.albumId) ?: return@launch, track).run()
        }
    }

    override fun onPlayerAttached(player: AudioPlayer) {
        // Replays the same track from its start.
        player.seekTo(0)
        player.start()
    }

    /** The listen time and progress go to the host (which reports them), then the play record (SaveRecordContinuation). */
    override fun recordPlayProgress(player: AudioPlayer) {
        val metadata = player.metadata ?: return
        // Taken on the calling thread before the IO coroutine starts, together with the metadata
        // captured above.
        val listenedMs = player.takeIncrementalTimeMs()
        scope.launch(Dispatchers.IO) {
            SaveRecordContinuation(player.currentPositionMs, player.duration, this@PlaylistAudioTimeline, metadata, listenedMs, player).run()
        }
    }

    private suspend fun reportStop(player: AudioPlayer, metadata: MediaMetadataCompat, position: Long, duration: Long, playedTime: Long) {
        // Only logs the stop; the record itself is written by saveRecord on IO.
        AppLoggers.logger().info(TAG, "reportStop player = ${player.hashCode()}; position = $position; playedTime = $playedTime")
        withContext(Dispatchers.IO) { saveRecord(metadata, position, duration) }
    }

    private fun saveRecord(metadata: MediaMetadataCompat, position: Long, duration: Long) {
        // Metadata without a media id writes no record.
        val trackId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: return
        runCatching {
            // The playlist id and type fall back to this timeline's own values when the metadata
            // lacks them; a missing playListVersion reads as 0. Failures are logged and not
            // rethrown.
            selveVia.reportPlayback(
                metadata.getString("playListId") ?: playlistKey,
                metadata.getString("playListType") ?: playListType,
                metadata.getString("albumId") ?: "",
                trackId,
                duration,
                position,
                System.currentTimeMillis(),
                0,
                0,
                -1L,
                metadata.getLong("playListVersion")
            )
        }.onFailure { AppLoggers.logger().error(TAG, "save record failed, trackId = $trackId", it) }
    }

    override fun release() {
        // stop() runs before the scope is cancelled; after cancellation, launches in this scope do
        // not run their bodies, so later start calls have no effect.
        stop()
        scope.cancel()
    }

    override fun createContentIntent(): PendingIntent? {
        // Uses this app's own launch intent; without one, no content intent is set.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return null
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent, and FLAG_IMMUTABLE
        // stops receivers from changing the intent.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }

    override fun setArtwork(artwork: Bitmap?) {
        // A null bitmap is ignored; setCoverBitmap runs in a coroutine on the scope.
        artwork ?: return
        scope.launch { setCoverBitmap(artwork) }
    }

    /**
     * Java callers see this method as changeState.
     */
    @JvmName("changeState")
    fun setState(state: Int) = updateState(state)

    fun applyCoverBitmap(artwork: Bitmap) {
        // Copies the current metadata with the ART bitmap added and sends it for the current
        // player; nothing happens without a player or metadata.
        val player = player ?: return
        val current = metadata ?: return
        notifyPlayerMetadata(player, MediaMetadataCompat.Builder(current).putBitmap(MediaMetadataCompat.METADATA_KEY_ART, artwork).build())
    }

    /**
     * Returns at once; inside one coroutine it fetches playlist info for non-album types, runs the
     * track-list waiter, resolves a step action to a target id, publishes the id, runs startPlay,
     * and then updates loading, listeners and start state on Main.
     */
    fun start(trackListType: String, albumId: String, playlistId: String, trackId: String, extras: Bundle) {
        scope.launch {
            // Album-type lists skip this fetch; startPlayback still fetches the info when none is
            // cached.
            if (trackListType != AlbumJsonType.typeName) {
                // Launched on scope, not as a child of the outer coroutine, so the start does not
                // wait for it, and startPlayback may fetch the same info again while this one is
                // still running.
                scope.launch(Dispatchers.IO) {
                    loadPlaylistInfo(albumId, playlistId)
                }
            }

            // A child coroutine, so it runs alongside the rest of the start, and the outer job
            // does not complete until the waiter has finished.
            launch(Dispatchers.IO) {
                trackListLoadWaiter()
            }

            var targetTrackId = trackId
            // getInt gives 0 for a missing key, which means no step.
            val extraStartAction = extras.getInt("start_extra_action")
            AppLoggers.logger().info(TAG, "start extraStartAction = $extraStartAction")

            // actions 1 and 2 step to the next or previous track, depending on the play order
            if (extraStartAction == 1 || extraStartAction == 2) {
                val list = watchList
                if (list == null) {
                    // the list is not loaded yet, keep the request for later
                    pendingStart = Pair(trackId, extras)
                    return@launch
                }
                // A target not found in the loaded list is logged and nothing plays.
                val index = list.indexOfFirst { it == trackId }
                if (index < 0) {
                    AppLoggers.logger().error(
                        TAG,
                        "timeline:${this@PlaylistAudioTimeline.hashCode()}, not in list: albumId = $albumId; playlistId = $playlistId; trackId = $trackId",
                        null
                    )
                    return@launch
                }
                // && binds tighter than ||. With list [a, b, c] and trackId b: action 1 in normal
                // order gives c, and in order 1 gives a; action 2 in normal order gives a, and in
                // order 1 gives c. From c, a forward step finds getOrNull(3) == null, so a toast
                // shows and nothing plays.
                if (extraStartAction == 1 && order != 1 || extraStartAction == 2 && order == 1) {
                    val next = list.getOrNull(index + 1)
                    if (next == null) {
                        AppLoggers.logger().error(
                            TAG,
                            "timeline:${this@PlaylistAudioTimeline.hashCode()}, get next failed: index = $index; extraStartAction = $extraStartAction; order = $order; albumId = $albumId; playlistId = $playlistId;trackId = $trackId",
                            null
                        )
                        host.showToast("\u5f53\u524d\u5df2\u662f\u5217\u8868\u6700\u540e\u4e00\u9996", true)
                        return@launch
                    }
                    targetTrackId = next
                } else {
                    val prev = list.getOrNull(index - 1)
                    if (prev == null) {
                        AppLoggers.logger().error(
                            TAG,
                            "timeline:${this@PlaylistAudioTimeline.hashCode()}, get prev failed: index = $index; extraStartAction = $extraStartAction; order = $order; albumId = $albumId; playlistId = $playlistId; trackId = $trackId",
                            null
                        )
                        host.showToast("\u5f53\u524d\u5df2\u662f\u5217\u8868\u7b2c\u4e00\u9996", true)
                        return@launch
                    }
                    targetTrackId = prev
                }
            }

            // mediaChanged is only set here and never cleared in this method.
            if (targetTrackId != currentMediaId.get()) {
                mediaChanged = true
            }
            // Published before startPlay, so mediaId, hasNext and hasPrevious already reflect the
            // target while its data loads.
            currentMediaId.set(targetTrackId)
            started = true

            PerformanceMonitor.monitor(PlaylistAudioTimeline::class.java, "start") {
                startPlay(extras, targetTrackId)
                // Failures inside startPlayback end in a normal return, so the loading flag,
                // listener reset and start notification still run on Main after those paths.
                withContext(Dispatchers.Main) {
                    setLoading(false)
                    notifyTimelineChanged()
                    updatePlaying(false)
                }
            }
        }
    }

    fun stop(record: AudioPlayer, metadata: MediaMetadataCompat, position: Long, duration: Long, playedTime: Long) {
        // Cancels progress tracking, writes the stop record, and then cancels the whole scope,
        // which ends every other coroutine of this timeline.
        scope.launch {
            progressJob?.cancel(null)
            reportStop(record, metadata, position, duration, playedTime)
            scope.cancel(null)
        }.invokeOnCompletion {
            scope.cancel()
        }
    }

    /**
     * Loads playlist info, the track and the album in that order, and each stage stops on failure:
     * a CancellationException is only logged, any other error goes to reportLoadFailure. It then
     * applies the off-shelf rule, may reload the track list, may wait for the paid list, resolves
     * seek_position (-1: no seek, -2: play record, -3: TTS position, -4: fraction, other:
     * milliseconds), and reuses or creates the player.
     */
    private suspend fun PlaylistAudioTimeline.startPlayback(extras: Bundle, trackIdRef: Ref.ObjectRef<String>) {
        val seekTime = Ref.LongRef().apply {
            // A missing key gives -1, so seekTo is not called for the track.
            element = extras.getLong("seek_position", -1L)
        }
        val ttsPos = extras.getLong("pos_start", -1L)
        val percent = extras.getFloat("percent", -1f)
        AppLoggers.getDebugLogger().info(this.defaultTag(), "timeline:${hashCode()}, start seekTime = ${seekTime.element}, ttsPos = $ttsPos, percent = $percent")
        // A null fetch result is turned into an exception so it takes the same reportLoadFailure
        // path as a failed call.
        val playlistInfo = this.getPlaylistInfoCached() ?: run {
            try {
                this.fetchPlaylistInfo(this.playlistKey, this.sourceKey).await()
                        ?: throw RuntimeException("PlaylistAudioTimeline get playlist info failed.")
            } catch (th: Throwable) {
                // The java.util.concurrent type is the class that kotlinx coroutines throw on
                // cancellation, so a cancelled coroutine only logs here.
                when (th) {
                    is CancellationException -> {
                        AppLoggers.getDebugLogger().info(this.defaultTag(), "getPlaylistInfo called is canceled")
                        return
                    }
                    else -> {
                        this.reportLoadFailure(th)
                        return
                    }
                }
            }
        }
        // Stored so later starts skip this fetch.
        this.playlistInfo = playlistInfo
        AppLoggers.getDebugLogger().info(this.defaultTag(), "timeline: ${hashCode()}, playlist info get")
        val trackInfo = try {
            this.fetchTrack(trackIdRef.element)
                    ?: throw RuntimeException("PlaylistAudioTimeline get track failed.")
        } catch (th: Throwable) {
            // Cancelling and removing the shared request makes the next attempt start a fresh
            // remote call instead of awaiting the failed one.
            this.pendingTracks.remove(trackIdRef.element)?.cancel()
            when (th) {
                is CancellationException -> {
                    AppLoggers.getDebugLogger().info(this.defaultTag(), "getPlaylistInfo called is canceled")
                    return
                }
                else -> {
                    this.reportLoadFailure(th)
                    return
                }
            }
        }
        AppLoggers.getDebugLogger().info(this.defaultTag(), "timeline: ${hashCode()}, track info get")
        val albumInfo = try {
            this.loadAlbum(trackInfo.albumId)
                    ?: throw RuntimeException("PlaylistAudioTimeline get album failed.")
        } catch (th: Throwable) {
            when (th) {
                is CancellationException -> {
                    AppLoggers.getDebugLogger().info(this.defaultTag(), "getPlaylistInfo called is canceled")
                    return
                }
                else -> {
                    this.reportLoadFailure(th)
                    return
                }
            }
        }
        AppLoggers.getDebugLogger().info(this.defaultTag(), "timeline: ${hashCode()}, album info get")
        var trackListed = false
        val trackIdList = this.trackIds
        // An album taken off the shelf may only be played for tracks that are listed and paid for
        if (trackIdList != null
                && trackIdList.firstOrNull { it == trackIdRef.element && this.paidTrackIds?.contains(trackInfo.trackId) == true } == null
                && !albumInfo.offListen && albumInfo.off > 0) {
            this.notifyError(-1001, "专辑已下架", RuntimeException("album is off"))
            return
        }
        if (!this.trackIds.isNullOrEmpty() && this.trackIds?.contains(trackInfo.trackId) == true) {
            trackListed = true
        }
        // The reload is skipped only for a listed track, unless the start is from commend on an
        // off-shelf album with no paid list. A track missing from the list, or an unloaded list,
        // always triggers a load.
        if (!(trackListed && !(extras.getBoolean("start_from_commend", false) && albumInfo.off > 0 && (this.paidTrackIds.isNullOrEmpty())))) {
            AppLoggers.getDebugLogger().info(this.defaultTag(), "timeline:${hashCode()}, trackList is ${if (this.trackIds.isNullOrEmpty()) "empty" else "not empty"} paidList is ${if (this.paidTrackIds.isNullOrEmpty()) "empty" else "not empty"}, try to load trackList")
            this.loadTrackList()
        }
        // Waits when the paid list is still unknown, or when the track has payType 2 and the
        // account is signed in, but only while the current track-list load is running.
        if (this.playRecords.memberState() == 0L || trackInfo.payType == 2 && this.playRecords.memberState() != -1L) {
            val job = this.loadJob
            if (job != null && job.isActive) {
                withContext(Dispatchers.IO) {
                    awaitPaidList()
                }
            }
        }
        AppLoggers.getDebugLogger().info(this.defaultTag(), "timeline: ${hashCode()}, start set seekTime")
        // -2 asks to resume from the track's play record
        if (seekTime.element == -2L) {
            val recordSeekTime = trackInfo.recordElapsedTime
            if (!(trackInfo.recordDuration < 0 || recordSeekTime < 0)) {
                seekTime.element = if (this.playRecords.isRecordEnabled()) -1L else 0L
                // The played share in percent, for example elapsed 85000 of duration 100000 gives
                // 85, which is above 80.
                if (trackInfo.recordDuration > 0 && (trackInfo.recordElapsedTime * 100.0f).toDouble() / trackInfo.recordDuration > 80) {
                    if (!extras.getBoolean("start_from_commend", false)) {
                        AppLoggers.getDebugLogger().info(this.defaultTag(), "timeline:${hashCode()}, played over 80%, but is not from commend, will start from the beginning")
                    } else {
                        AppLoggers.getDebugLogger().info(this.defaultTag(), "start from command and played over 80%")
                        val record = this.playRecords.lastRecord()
                        val nextStringProvider = if (this.repeatMode == 1) this.nextTrackId(trackInfo.trackId, PreviousItemSelector) else this.nextTrackId(trackInfo.trackId, NextStringProvider)
                        val trackId = record?.trackId
                        AppLoggers.getDebugLogger().info(this.defaultTag(), "timeline:" + hashCode() + ", current trackId = " + trackInfo.trackId + "; last play record trackId = " + trackId + "; next trackId = " + nextStringProvider)
                        // Resumes at the record only when the last play record is this same track
                        // and a next track exists in play order.
                        if (trackId == trackInfo.trackId && nextStringProvider != null) {
                            AppLoggers.getDebugLogger().info(this.defaultTag(), "same track as last play record, found next valid track")
                            AppLoggers.getDebugLogger().info(this.defaultTag(), "continue from play record")
                            seekTime.element = recordSeekTime
                        }
                        // The 1000 ms margin counts nearly finished tracks as done: a record at
                        // 59500 with contentMsEnd 60000 gives 60500 >= 60000, so no seek is made.
                        if (recordSeekTime + 1000 >= trackInfo.contentMsEnd) {
                            AppLoggers.getDebugLogger().info(this.defaultTag(), "same track as last play record, but track is finish playing")
                            seekTime.element = -1L
                        } else if (trackId == trackInfo.trackId && nextStringProvider == null && trackInfo.contentMsEnd > recordSeekTime) {
                            AppLoggers.getDebugLogger().info(this.defaultTag(), "same track as last play record, next valid track not found, but contentMsEnd is larger than recordSeekTime")
                            AppLoggers.getDebugLogger().info(this.defaultTag(), "continue from play record")
                            seekTime.element = recordSeekTime
                        }
                    }
                } else if (!extras.getBoolean("start_from_commend", false)) {
                    this.playRecords.notifyPlayRecord(trackInfo.trackId, recordSeekTime)
                    AppLoggers.getDebugLogger().info(this.defaultTag(), "timeline:${hashCode()}, default play from the beginning, notify play record to main process")
                } else {
                    AppLoggers.getDebugLogger().info(this.defaultTag(), "timeline:${hashCode()}, start from commend, continue from play record")
                    seekTime.element = recordSeekTime
                }
            } else {
                AppLoggers.getDebugLogger().info(this.defaultTag(), "timeline:${hashCode()}, track duration=${trackInfo.duration}, record seek time=${recordSeekTime}. will start from the beginning")
                seekTime.element = -1L
            }
        }
        val trackId2 = trackIdRef.element
        this.currentIndex = this.trackIds?.indexOfFirst { it == trackId2 } ?: -1
        val player = this.player
        val metadata = this.metadata
        val model = extras.getString("model") ?: this.playRecords.defaultModel()
        var reusePlayer = true
        // The player is reused only when one exists and its metadata has the same media id; a TTS
        // track also needs the same model.
        if (metadata == null || metadata.getString("android.media.metadata.MEDIA_ID") != trackId2 || player == null) {
            reusePlayer = false
        } else if (trackInfo.type == AlbumType.TTS.value) {
            reusePlayer = model == metadata.getString("model")
        }
        // TTS positions are encoded as -100 - position
        if (reusePlayer) {
            val position = seekTime.element
            if (position == -3L) {
                // Example: ttsPos 250 becomes -350; a ttsPos of 0 or less starts at 0.
                seekTime.element = if (ttsPos <= 0) 0L else -100L - ttsPos
            } else if (position == -4L) {
                // In the reused player this uses the metadata duration, so 200000 ms with percent
                // 0.25 gives 50000.
                seekTime.element = if (percent <= 0f) 0L else (player!!.getMetadata().getLong("android.media.metadata.DURATION") * percent).toLong()
            }
            // Unless the reused player reports state 2, it seeks when a seek is set and starts
            // through playPrepared. In state 2 the seek is left to SeekToStartPosition in a
            // separate coroutine, and the early return skips resetState.
            if (player == null || player.getState() != 2) {
                if (seekTime.element != -1L) {
                    player!!.seekTo(seekTime.element)
                }
                this.playPrepared(albumInfo, trackInfo, player!!, extras.getBoolean("start_from_commend", false))
            } else {
                this.scope.launch {
                    seekToStartPosition(extras, player, seekTime)
                }
                return
            }
        } else {
            val newPlayer = this.createPlayer(albumInfo, trackInfo, playlistInfo, model)
            val position = seekTime.element
            if (position == -3L) {
                seekTime.element = if (ttsPos <= 0) 0L else -100L - ttsPos
            } else if (position == -4L) {
                // For a new TTS player the fraction applies to wordCount: wordCount 1000 with
                // percent 0.25 gives -100 - 250 = -350. Other types use duration.
                seekTime.element = if (percent <= 0f) 0L else (if (trackInfo.type == AlbumType.TTS.value) -100L - trackInfo.wordCount * percent else trackInfo.duration * percent).toLong()
            }
            if (seekTime.element == -3L) {
                seekTime.element = if (ttsPos > 0) -100L - ttsPos else 0L
            }
            // The new player becomes current before it seeks and prepares; playPrepared then waits
            // for the track-list load and starts it.
            this.setCurrentPlayer(newPlayer)
            AppLoggers.getDebugLogger().info(this.defaultTag(), "timeline:${hashCode()}, start seekTime = ${seekTime.element}")
            if (seekTime.element != -1L) {
                newPlayer.seekTo(seekTime.element)
            }
            newPlayer.prepare()
            this.playPrepared(albumInfo, trackInfo, newPlayer, extras.getBoolean("start_from_commend", false))
        }
        // Runs in its own coroutine once the player has been started.
        this.scope.launch {
            resetState()
        }
    }

    private fun reportLoadFailure(error: Throwable) {
        val state = NetworkConnectivity.NetworkConnectivityHolder.get(context.applicationContext).currentState()
        // Network errors get code -1006 when the device is connected and -1000 when it is offline.
        if (state.connected) {
            notifyError(-1006, "数据加载失败", error)
        } else {
            notifyError(-1000, "数据加载失败，请联网后重试", error)
        }
    }
}
