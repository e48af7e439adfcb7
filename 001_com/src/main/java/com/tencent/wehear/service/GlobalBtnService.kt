/*
 * Keeps the state of the global play button up to date from three sources: the latest playlist
 * play record from the database, the voice-room scope state and the audio player's snapshots. A
 * record that passes the filters is stored in recordFlow and, while playState is dismiss, rendered
 * by a record job. Real player metadata switches playState to playing and either starts a render
 * job for a new track or only refreshes playbackFlow. At most one render job is kept in job, since
 * each launch cancels the previous one, and closing the scope cancels it as well.
 */
package com.tencent.wehear.service

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.getSessionOrNull
import app.cache.album.getAlbumVO
import app.central.AccountManager
import app.central.AppLoggers
import app.central.CacheService
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.core.storage.entity.PlayListPlayRecordPOJO
import com.tencent.wehear.core.storage.entity.isTrackListRecord
import com.tencent.wehear.module.voip.RoomScopeManager
import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.track.album.AlbumVO
import app.util2.CommonUtils
import app.service.coroutine.RenderGlobalBtnByPlayJob
import app.service.coroutine.RenderGlobalBtnJob
import app.hear.jsontype.AlbumJsonType
import app.hear.jsontype.TrackListType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.activity.LogTagOwner
import org.koin.core.context.GlobalContext
import org.koin.core.scope.Scope
import org.koin.core.scope.ScopeCallback
import app.audio.playback.BlankPlaybackHolder
import app.audio.playback.PlaybackSnapshot
import app.voip.room.MemberListData
import app.voip.roomscope.RecordRoom
import app.track.TypedNamedItem

class GlobalBtnService(
    albumService: AlbumLocalService,
    internal val cacheService: CacheService,
    private val recordRoomManager: RoomScopeManager,
    internal val audioServiceConn: AudioServiceConnection
) : LogTagOwner, ScopeCallback {

    /**
     * The render job currently running for the button, or null if none was started or no session
     * was available.
     */
    var job: Job? = null

    /**
     * Emits the latest playlist play record from the DAO; the first init collector reads it.
     */
    val recordSource = albumService.run { albumPlayRecordDao.observeLatestPlayListRecord() }
    /**
     * Holds the text for the button's playing line, along with the flags for whether it is playing
     * and whether it is visible.
     */
    class PlayingText(val isPlaying: Boolean, val title: String, val descInfo: String,val isVisible:Boolean)
    class PlayingState(
        val startPosition: Long,
        val duration: Long,
        val playlist: TypedNamedItem,
        val trackId: String,
        val track: TrackVO?,
        val album: AlbumVO?,
        val extra: PlayingText? = null,
    )
    class PlaybackInfo(
        val playListId: String,
        val playListType: String,
        val albumId: String,
        val trackId: String,
        val duration: Long,
        val playListVersion: Long,
        val playbackState: PlaybackStateCompat,
    )

    /**
     * The last record accepted by the init filters; it is shown again when the player goes blank.
     */
    val recordFlow = MutableStateFlow<PlayListPlayRecordPOJO?>(null)

    /**
     * Joins the nicknames of the first three speakers at most with "、" and adds "正在开麦". For
     * example, speakers A, B, C and D give "A、B、C正在开麦". A null data or an empty speaker list falls
     * back to the room creator's nickname.
     */
    fun buildPlayingText(recordRoom: RecordRoom, data: MemberListData?): String {
        return data?.speaker?.takeIf { it.isNotEmpty() }
            ?.let {
                val maxCount = minOf(3, it.size)
                buildString {
                    for (idx in 0 until maxCount) {
                        if (idx != 0) {
                            append("、")
                        }
                        append(it[idx].user.nickName)
                    }
                    append("正在开麦")
                }
            } ?: "${recordRoom.roomInfo.roomInfo.creator.nickName}正在开麦"
    }

    /**
     * Null hides the button; its trackId and playlist are compared to tell whether new metadata
     * needs a full render.
     */
    val playingFlow = MutableStateFlow<PlayingState?>(null)

    /**
     * Its albumId is read by the record collector to check whether a record belongs to the album
     * that is playing now.
     */
    val playbackFlow = MutableStateFlow<PlaybackInfo?>(null)

    /**
     * Written by the player collector and read by the record collector; both do so on the main
     * dispatcher.
     */
    @Volatile internal var playState = PLAY_STATE_DISMISS

    init {

        getSessionOrNull()?.launch {
            // collectLatest drops the handling of an older record when a newer one arrives.
            recordSource.collectLatest {
                val playIssueRecordInfo = it?.run {
                    albumPlayRecord
                }

                val currentPlayingAlbumId = playbackFlow.value?.albumId
                AppLoggers.logger.i(
                    TAG,
                    "globalBtnPlayRecordFlow albumPlayRecord=${playIssueRecordInfo}, currentPlayingAlbumId=${currentPlayingAlbumId}"
                )
                if (playIssueRecordInfo != null) {
                    // A record is accepted only if its datasource is blank or its album is the one
                    // now playing; any other record is ignored.
                    if (playIssueRecordInfo.datasource.isBlank() || currentPlayingAlbumId == playIssueRecordInfo.albumId) {
                        withContext(Dispatchers.Main) {
                            val album =
                                if (it!!.playListRecord.isTrackListRecord()) {
                                    null
                                } else {
                                    GlobalContext.get().get<AccountManager>().currentScope()
                                        ?.get<CacheService>()
                                        ?.getAlbumVO(playIssueRecordInfo.albumId)
                                }

                            // progressRemainTime is given in seconds. For example, 3600 gives
                            // 3,600,000 ms, and the record is kept only while updateTime +
                            // 3,600,000 is later than now. A missing album gives 0, which means
                            // the record never expires.
                            val removeTime =
                                (album?.infoExtra?.progressRemainTime
                                    ?: 0L) * 1000
                            if (removeTime == 0L || playIssueRecordInfo.updateTime + removeTime > System.currentTimeMillis()) {
                                recordFlow.value = it
                                // A live playback is not replaced by the record; the record is
                                // only rendered while the button is dismissed.
                                if (playState == PLAY_STATE_DISMISS) {
                                    restartRecordPlayback(it)
                                }
                            }
                        }
                    }
                }
            }
        }

        //region 监听语音房状态

        getSessionOrNull()?.launch {
            recordRoomManager.roomScopeState.collect {
                // GlobalBtnEmitSuspend is the block that runs on the main dispatcher. Plain
                // collect, unlike collectLatest, lets each room state finish before the next one
                // starts.
                withContext(Dispatchers.Main, GlobalBtnEmitSuspend(it, this@GlobalBtnService))
            }
        }
        //endregion

        getSessionOrNull()?.launch {
            audioServiceConn.playerState.collectLatest {
                withContext(Dispatchers.Main) {
                    // Blank metadata means the player holds nothing. If the button was following
                    // the player, it falls back to the stored record, or it is cleared when there
                    // is none. In the dismiss state nothing changes.
                    if (it.metadata == BlankPlaybackHolder.blankMetadata) {
                        when (playState) {
                            PLAY_STATE_PLAYING -> {
                                playState = PLAY_STATE_DISMISS
                                val state = recordFlow.value
                                if (state == null) {
                                    playingFlow.value = null
                                } else {
                                    restartRecordPlayback(state)
                                }
                            }
                        }
                    } else {
                        // Any real metadata moves dismiss to playing, so the snapshot below is
                        // always handled.
                        when {
                            playState == PLAY_STATE_DISMISS -> playState = PLAY_STATE_PLAYING
                        }
                        when (playState) {
                            PLAY_STATE_PLAYING -> {
                                handlePlayListMetadata(it)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels the running job first, so a snapshot that lacks a playlist id or a media id still
     * stops it and then returns. A default playListType value marks a track list; any other value
     * marks an album.
     */
    internal suspend fun handlePlayListMetadata(it: PlaybackSnapshot) {
        job?.cancel()
        val bundle = it.metadata
        val isTrackList = CommonUtils.isDefaultKey(bundle.getString("playListType"))

        val playListType = (if (isTrackList) {
            TrackListType
        } else {
            AlbumJsonType
        }).typeName

        val playListId = if (isTrackList) {
            bundle.getString("playListId")
        } else {
            // For an album, the id falls back to albumId, and albumId then equals the playlist id.
            // A track list takes albumId or an empty string.
            bundle.getString("playListId") ?: bundle.getString("albumId")
        } ?: return

        val albumId = if (isTrackList) {
            bundle.getString("albumId") ?: ""
        } else {
            playListId
        }

        val playListVer = bundle.getLong("playListVersion")
        val trackId = bundle.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            ?: return
        // A change of track, playlist type or playlist id launches a full render. The same item
        // only refreshes playbackFlow with the new duration and playback state.
        if (
            playingFlow.value?.trackId != trackId ||
            playingFlow.value?.playlist?.type != playListType ||
            playingFlow.value?.playlist?.id != playListId
        ) {
            job = getSessionOrNull()?.launch {
                RenderGlobalBtnByPlayJob(
                    shouldLoadPlaylist = isTrackList,
                    albumId = albumId,
                    service = this@GlobalBtnService,
                    playbackState = it,
                    trackId = trackId,
                    playlistId = playListId,
                    subtitle = playListType,
                    duration = playListVer,
                    scope = this
                ).run()
            }
        } else {
            playbackFlow.value =
                PlaybackInfo(
                    playListId = playListId,
                    playListType = playListType,
                    albumId =  albumId,
                    playListVersion = playListVer,
                    trackId = trackId,
                    duration = bundle.getLong(MediaMetadataCompat.METADATA_KEY_DURATION),
                    playbackState = it.playbackState,
                )
        }
    }
    /**
     * Replaces any running job with one that renders the given play record in a new session
     * coroutine.
     */
    internal suspend fun restartRecordPlayback(
        it: PlayListPlayRecordPOJO
    ) {
        job?.cancel()
        job = getSessionOrNull()?.launch { RenderGlobalBtnJob(it, this@GlobalBtnService)(this) }
    }

    /**
     * Cancels the render job when the Koin scope closes, so it does not outlive the scope.
     */
    override fun onScopeClose(scope: Scope) {
        job?.cancel()
    }

    companion object {
        // The button shows the last play record.
        internal const val PLAY_STATE_DISMISS = 1
        // The button follows the current player metadata.
        private const val PLAY_STATE_PLAYING = 2
    }
}
