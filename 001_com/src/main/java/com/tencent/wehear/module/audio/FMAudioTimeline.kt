/*
 * Plays an album's live broadcast as a timeline, built over the live's stored track list and
 * positioned at how far the live has run. playFromMediaId loads the album and live info on the IO
 * dispatcher inside a cancellable startJob. It then either reseeks the current player or creates,
 * seeks, prepares and starts a new one, starting only once audio focus is granted. liveInfo and
 * tracks are cached in fields between calls, and stop and release cancel any start still loading.
 * Progress goes to the host through reportPlayback, and a finished player also triggers an "end"
 * report to the live service.
 */
package com.tencent.wehear.module.audio

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.media.AudioManager
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import app.selvevia.SelveVia
import audio.player.AudioPlayer
import app.central.AppLoggers
import app.audio.NetworkComponent
import app.audio.source.LiveAudioDataSource
import app.audio2.AudioFocusHelper
import app.hear.jsontype.AlbumJsonType
import com.tencent.wehear.core.storage.entity.TrackEntity
import com.tencent.wehear.core.storage.entity.AlbumEntity
import app.cache.koinScope
import com.tencent.wehear.service.LiveContentInfo
import com.tencent.wehear.service.LiveService
import com.tencent.wehear.service.isLiveRunning
import app.activity.LogTagOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class FMAudioTimeline(context: Context, val albumId: String, val selveVia: SelveVia, audioFocusHelper: AudioFocusHelper):
    WeHearAudioTimeLine(context, selveVia, audioFocusHelper), KoinComponent, LogTagOwner {

    companion object {
        /**
         * Prefixes the album id with a fixed marker, so album "a1" becomes "__fm_magic_a1";
         * isFmMediaId and toAlbumId rely on the same prefix, so all three must change together.
         */
        fun toMediaId(albumId: String): String {
            return "__fm_magic_$albumId"
        }

        fun isFmMediaId(mediaId: String): Boolean {
            return mediaId.startsWith("__fm_magic_")
        }

        /** The album id that toMediaId made mediaId from. */
        fun toAlbumId(mediaId: String): String = mediaId.removePrefix("__fm_magic_")
    }

    /**
     * Only the latest start may run: each playFromMediaId cancels the previous job before
     * launching its own.
     */
    private var startJob: Job? = null

    private var liveInfo: LiveContentInfo? = null

    private val liveService by koinScope().inject<LiveService>()

    private var ready: Boolean = false
    private var active = false

    private var albumEntity: AlbumEntity? = null

    /** The stored tracks of the live's track list, in play order. */
    private var tracks: List<TrackEntity> = emptyList()

    /**
     * Reads the tracks field, so it must run after playFromMediaId has loaded them. The standard
     * DURATION is set to -1, while the live's real start and length travel in fm_start_time_ms and
     * fm_duration.
     */
    private fun createPlayer(albumEntity: AlbumEntity, liveInfo: LiveContentInfo): AudioPlayer {

        val metaBundler = MediaMetadataCompat.Builder()
        metaBundler.putString("android.media.metadata.MEDIA_ID", toMediaId(albumId))
        metaBundler.putString("android.media.metadata.DISPLAY_TITLE", albumEntity.name)
        metaBundler.putString(
            "android.media.metadata.DISPLAY_SUBTITLE",
            liveInfo.topic
        )
        metaBundler.putString("cover", albumEntity.cover)
        metaBundler.putString("android.media.metadata.ARTIST", albumEntity.authorName)
        metaBundler.putString("android.media.metadata.ALBUM", albumEntity.name)

        metaBundler.putString("albumId", albumEntity.albumId)
        metaBundler.putLong("payType", 1)

        metaBundler.putLong("fm_start_time_ms", liveInfo.beginTime)
        metaBundler.putLong("fm_duration", liveInfo.duration)
        metaBundler.putLong("android.media.metadata.DURATION", -1)

        metaBundler.putString("android.media.metadata.GENRE", "直播")

        val mediaMeta = metaBundler.build()

        // Each track is fetched as the album player fetches it, through the host's account.
        val accountId = runCatching { selveVia.account?.vid }.getOrNull() ?: 0L
        // The factory builds a separate data source for each track; the account id falls back to 0
        // when there is no account or reading it throws.
        val audioPlayer = LiveTrackListPlayer(mediaMeta, tracks) { track ->
            val provider = AudioProviderV2Impl(context, accountId, track.albumId, track.trackId, 0, null, selveVia)
            LiveAudioDataSource(context, provider, NetworkComponent.getComponent(), 0)
        }
        return audioPlayer
    }

    override fun playFromMediaId(mediaId: String, extras: Bundle?) {
        super.playFromMediaId(mediaId, extras)
        startJob?.cancel()

        // The album is queried only when not cached. Live info is refetched when absent or when
        // isLiveRunning says the cached live is still running, so a running live picks up its
        // current track list.
        startJob = scope.launch {
            var albumEntity = this@FMAudioTimeline.albumEntity
            var liveInfo = this@FMAudioTimeline.liveInfo
            withContext(Dispatchers.IO) {
                val albumId = this@FMAudioTimeline.albumId
                if (albumEntity == null) albumEntity = liveService.albumDao.queryAlbum(AlbumEntity.toId(albumId))

                if (liveInfo == null || isLiveRunning(liveInfo!!)) {
                    liveInfo = liveService.checkLiveContentInfo(albumId)
                    this@FMAudioTimeline.liveInfo = liveInfo
                    tracks = liveService.loadLiveContent(liveInfo!!).tracks
                }
            }

            if (albumEntity != null && liveInfo != null) {
                // With no extras or no seek_position key the value is -2, which seeks to the live
                // position. For example, a beginTime five minutes ago gives 300000, assuming
                // beginTime is in milliseconds. A value of -1 leaves an existing player where it
                // is.
                val seekPosition = extras?.getLong("seek_position", -2L) ?: -2L
                // -2 seeks to the current live position
                val seekSeconds0 = if (seekPosition == -2L) {
                    System.currentTimeMillis() - liveInfo!!.beginTime
                } else seekPosition
                val existingPlayer = player
                if (existingPlayer != null) {
                    if (seekSeconds0 != -1L) existingPlayer.seekTo(seekSeconds0)

                    // Only players whose state is below 5 are started again; others are just
                    // reseeked.
                    if (existingPlayer.state < 5) startOrFail(existingPlayer)
                } else {
                    val player = createPlayer(albumEntity!!, liveInfo!!)
                    setCurrentPlayer(player)
                    player.seekTo(seekSeconds0)
                    player.prepare()
                    startOrFail(player)
                }
            }
        }

    }

    /**
     * Only AUDIOFOCUS_GAIN starts playback; AUDIOFOCUS_NONE reports error -1005, and any other
     * focus result leaves the player prepared but not started.
     */
    private fun startOrFail(player: AudioPlayer) {
        when (requestAudioFocus()) {
            AudioManager.AUDIOFOCUS_GAIN -> player.start()
            AudioManager.AUDIOFOCUS_NONE -> notifyError(
                -1005, "无法获取音频焦点", null
            )
            else -> {}
        }
    }

    /**
     * The listen time itself goes to the host through reportProgress (as for every timeline);
     * this saves the live's play record: its media id, length and position.
     */
    override fun recordPlayProgress(player: AudioPlayer) {
        // 更新记录 IO执行
        val meta = player.metadata ?: return
        // Runs on IO; duration and position are read from the player when this block executes, not
        // when recordPlayProgress was called.
        scope.launch(Dispatchers.IO) {

            try {
                // Runs as a child coroutine alongside reportPlayback rather than before it.
                launch {
                    if (player.state == 6) {
                        liveService.report("end", albumId)
                    }
                }

                selveVia.reportPlayback(
                    albumId, AlbumJsonType.typeName,
                    meta.getString("albumId") ?: albumId,
                    toMediaId(albumId), player.duration, player.currentPositionMs,
                    System.currentTimeMillis(),
                    -1, -1, -1L, -1L
                )
            } catch (e: Throwable) {
                AppLoggers.instance.e(TAG, "saveRecord failed: ", e)
            }
        }
    }

    override fun createContentIntent(): PendingIntent? {
        return null
    }

    override fun formatTitle(isPlaying: Boolean): String? {
        return null
    }

    override fun onCommand(command: String?, extras: Bundle?): Boolean {
        // True only when extras carry a String albumId equal to this timeline's and the command is
        // that album's media id; the inner return leaves onCommand directly. A missing or
        // non-String albumId gives false.
        return (extras?.get("albumId") as? String)?.let { albumId ->
            val expected = toMediaId(albumId)
            return this.albumId == albumId && command == expected
        } ?: false
    }

    override val mediaId: String?
        get() = toMediaId(albumId)

    val isReady: Boolean
        get() = ready

    val isActive: Boolean
        get() = active

    /**
     * Shuffle is never reported as on, whatever is requested.
     */
    override fun isShuffleMode(isShuffleMode: Boolean): Boolean = false

    /** A live has a single stream: the notification's next and prev do nothing. */
    override fun setMediaId(action: String) {
        if (action != "com.tencent.wehear.audio.next" && action != "com.tencent.wehear.audio.prev") {
            super.setMediaId(action)
        }
    }

    /** Repeat mode replays the live from where it is now. */
    override fun onPlayerAttached(player: AudioPlayer) {
        // Seeks only if live info has loaded, but starts in either case.
        liveInfo?.let { player.seekTo(System.currentTimeMillis() - it.beginTime) }
        player.start()
    }

    /** The live's last track has ended. */
    override fun onBufferingStarted(player: AudioPlayer) {
        // Saved before finishPlay, so the record holds the final position.
        recordPlayProgress(player)
        finishPlay(player)
    }

    /**
     * Rebuilds the current metadata with the bitmap added. It does nothing when there is no
     * artwork, no player or no metadata.
     */
    override fun setArtwork(artwork: Bitmap?) {
        artwork ?: return
        val player = player ?: return
        val current = metadata ?: return
        notifyPlayerMetadata(player, MediaMetadataCompat.Builder(current).putBitmap(MediaMetadataCompat.METADATA_KEY_ART, artwork).build())
    }

    /** A start still loading is dropped too, so a stopped timeline never starts a player. */
    override fun stop() {
        startJob?.cancel()
        super.stop()
    }

    override fun release() {
        stop()
        // Runs after stop so that startJob is cancelled first; once the scope is cancelled, later
        // launches on it, such as play or record, no longer run.
        scope.cancel()
    }

    /**
     * Matches setMediaId ignoring prev; hasNext below likewise always answers false.
     */
    override fun hasPrevious(): Boolean {
        return false
    }

    fun hasNext(): Boolean {
        return false
    }
}
