package com.tencent.wehear.module.audio

import android.app.PendingIntent
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import app.selvevia.SelveVia
import audio.player.AudioPlayer
import com.tencent.wehear.audio.player.Player
import com.tencent.wehear.core.central.Logger
import com.tencent.wehear.core.storage.entity.AlbumEntity
import app.cache.koinScope
import com.tencent.wehear.service.LiveContentInfo
import com.tencent.wehear.service.LiveService
import com.tencent.wehear.service.isLiveRunning
import app.activity.LogTagOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class FMAudioTimeline(context: Context, val albumId: String, selveVia: SelveVia):
    WeHearAudioTimeLine(context, selveVia), KoinComponent, LogTagOwner {

    companion object {
        /**
         * isFmMediaId checks the same prefix, so both must change together.
         */
        fun toMediaId(albumId: String): String {
            return "__fm_magic_$albumId"
        }

        fun isFmMediaId(mediaId: String): Boolean {
            return mediaId.startsWith("__fm_magic_")
        }
    }

    private var startJob: Job? = null

    private var liveInfo: LiveContentInfo? = null

    private val liveService by koinScope().inject<LiveService>()

    private var ready: Boolean = false
    private var active = false

    private var albumEntity: AlbumEntity? = null

    private fun createPlayer(albumEntity: AlbumEntity, liveInfo: LiveContentInfo): AudioPlayer {

        val metaBundler = MediaMetadataCompat.Builder()
        metaBundler.putString("android.media.metadata.MEDIA_ID", toMediaId(albumId))
        metaBundler.putString("android.media.metadata.DISPLAY_TITLE", albumEntity.title)
        metaBundler.putString(
            "android.media.metadata.DISPLAY_SUBTITLE",
            liveInfo.topic
        )
        metaBundler.putString("cover", albumEntity.cover)
        metaBundler.putString("box", albumEntity.box ?: "")
        metaBundler.putString("android.media.metadata.ARTIST", albumEntity.artist)
        metaBundler.putString("android.media.metadata.ALBUM", albumEntity.title)

        metaBundler.putString("albumId", albumEntity.albumId)
        metaBundler.putLong("payType", 1)

        metaBundler.putLong("fm_start_time_ms", liveInfo.beginTime)
        metaBundler.putLong("fm_duration", liveInfo.duration)
        // The stream has no fixed length, so DURATION is -1 and the planned length travels in
        // fm_duration.
        metaBundler.putLong("android.media.metadata.DURATION", -1)

        metaBundler.putString("android.media.metadata.GENRE", "直播")

        val mediaMeta = metaBundler.build()

        val mediaSource = LiveAudioDataSource(appContext(), albumId, liveService, liveInfo, selveVia)
        val audioPlayer = AudioPlayer(mediaMeta, mediaSource)
        // -2 marks this player as following the live edge; saveRecord reports it through
        // player.seekPosition == -2L.
        audioPlayer.seekPosition = -2L
        return audioPlayer
    }

    override fun start(mediaId: String, extras: Bundle?) {
        super.start(mediaId, extras)
        // Cancelling the previous start means only the latest request attaches or starts a player.
        startJob?.cancel()

        startJob = scope.launch {
            var albumEntity = this@FMAudioTimeline.albumEntity
            var liveInfo = this@FMAudioTimeline.liveInfo
            withContext(Dispatchers.IO) {
                val albumId = this@FMAudioTimeline.albumId
                if (albumEntity == null) albumEntity = liveService.database().albumById(AlbumEntity.toId(albumId))

                // Cached live info is reused only once the live is no longer running; while it
                // runs, or before any fetch, it is refetched so the time data stays current.
                if (liveInfo == null || isLiveRunning(liveInfo!!)) {
                    liveInfo = liveService.fetchLiveInfo(albumId)
                    this@FMAudioTimeline.liveInfo = liveInfo
                }
            }

            if (albumEntity != null && liveInfo != null) {
                val seekPosition = extras?.getLong("seek_position") ?: -1L
                // -2 seeks to the current live position
                val seekSeconds0 = if (seekPosition == -2L) {
                    // Example: beginTime 1000 and a current time of 61000 give a seek of 60000 ms
                    // into the stream.
                    System.currentTimeMillis() - liveInfo!!.beginTime
                } else seekPosition
                val existingPlayer = currentPlayer()
                if (existingPlayer != null) {
                    // -1 means keep the current position of an already attached player.
                    if (seekSeconds0 != -1L) existingPlayer.seekTo(seekSeconds0)

                    // Players whose state is 5 or higher are not restarted here.
                    if (existingPlayer.state < 5) startOrFail(existingPlayer)
                } else {
                    val player = createPlayer(albumEntity!!, liveInfo!!)
                    attachPlayer(player)
                    player.prepare()
                    player.seekTo(seekSeconds0)
                    startOrFail(player)
                }
            }
        }

    }

    private fun startOrFail(player: Player) {
        when (audioFocusState()) {
            AudioManager.AUDIOFOCUS_GAIN -> player.start()
            // No focus at all is reported as error -1005; any other focus state neither starts
            // playback nor reports.
            AudioManager.AUDIOFOCUS_NONE -> reportError(
                player, -1005, "无法获取音频焦点", null
            )
            else -> {}
        }
    }

    override fun saveRecord(player: Player) {
        // 更新记录 IO执行
        val startS = player.startPosition
        val meta = player.metadata
        scope.launch(Dispatchers.IO) {

            try {
                val duration = player.duration
                // Example: position 30 of duration 120 gives 25; the result is always clamped to
                // 0..100.
                val playStry = (player.position * 100 / duration).toInt().coerceAtMost(100).coerceAtLeast(0)
                selveVia.recordProgress(meta.getString("albumId"),
                    meta.getString("android.media.metadata.MEDIA_ID")!!,
                    startS,
                    player.seekPosition == -2L,
                    playStry, System.currentTimeMillis()
                )
                launch {
                    // State 6 also reports the end of the live to the service.
                    if (player.state == 6) {
                        liveService.reportEnd(albumId)
                    }
                }

                selveVia.updateRecord(
                    meta.getString("albumId"),
                    toMediaId(albumId), player.duration, player.position,
                    System.currentTimeMillis(),
                    -1, -1, -1
                )
            } catch (e: Throwable) {
                Logger.getInstance().e(TAG, "saveRecord failed: ", e)
            }
        }
    }

    override val contentIntent: PendingIntent?
        get() = null

    override fun next(): String? {
        return null
    }

    override fun matchesRequest(mediaId: String, bundle: Bundle?): Boolean {
        return (bundle?.get("albumId") as? String)?.let { albumId ->
            val expected = toMediaId(albumId)
            // Both the bundle's albumId and the prefixed media id must match this timeline.
            return this.albumId == albumId && mediaId == expected
        } ?: false
    }

    override val mediaUri: String?
        get() = null

    override val isReady: Boolean
        get() = ready

    override val isActive: Boolean
        get() = active

    override fun hasPrevious(): Boolean {
        return false
    }

    override fun hasNext(): Boolean {
        return false
    }
}
