package com.tencent.wehear.business.live

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.tencent.wehear.api.proto.LiveInfo
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.album.viewModel.PlayStateTracker
import app.central.AccountManager
import app.central.AppLoggers
import app.cache.getAppScope
import com.tencent.wehear.module.audio.FMAudioTimeline
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.LiveData
import com.tencent.wehear.media.playback.PlaybackPositions
import com.tencent.wehear.service.LiveStatus
import com.tencent.wehear.service.LiveContent
import com.tencent.wehear.service.LiveService
import app.activity.LogTagOwner
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LiveViewModel(private val state: SavedStateHandle) : ViewModel(), LogTagOwner, KoinComponent {
    private val liveService: LiveService by getAppScope().inject()
    private val audioService: AudioServiceConnection = getAppScope().get()
    /**
     * The fragment arguments must carry "albumId"; if they don't, construction throws here.
     */
    val albumId: String = state.get<String>("albumId")!!
    val timelineKey: String = FMAudioTimeline.toMediaId(albumId)

    val liveInfo = MutableLiveData<LiveInfo>()
    private val liveContent = MutableLiveData<LiveContent>()

    val liveContentData get() = liveContent

    private val centralStore: AccountManager by inject()


    @JvmName("logTag")
    private fun getTAG() = TAG

    /** Follows the player while this live is the media playing; null state otherwise. */
    val playerMonitor: PlayStateTracker

    val liveInfoLiveData: LiveData<LiveInfo> get() = liveInfo
    val liveContentLiveData: LiveData<LiveContent> get() = liveContent

    private val praiseCount = MutableLiveData(0)

    /** The praises given during this visit of the live. */
    val praiseCountLiveData: LiveData<Int> get() = praiseCount

    /**
     * The comments of the live sent so far, newest first; the list is only read and replaced on
     * the main thread.
     */
    var comments: List<LiveCommentEntity> = emptyList()
        private set

    /** The comment count the comment list last showed; -1 before it showed any. */
    private var shownCommentCount = -1

    /** How far the live has run, in steps of the progress bar last synced (0..its max). */
    var progress = 0
        private set

    /** The id given to the next comment sent from here. */
    private var nextLocalId = 0L

    /**
     * Sends msg as a comment pinned at position (ms): it joins the list at once and is reported
     * to the live.
     */
    fun sendComment(position: Long, msg: String) {
        val comment = LiveComment("local_${nextLocalId++}", centralStore.getUserId(), msg, position)
        comments = (listOf(LiveCommentEntity(comment)) + comments).sortedByDescending { it.comment.playPosition }
        viewModelScope.launch(Dispatchers.IO) {
            liveService.report("comment", msg)
        }
    }

    /** Removes item from the list; nothing happens for an item no longer in it. */
    fun deleteComment(item: LiveCommentEntity) {
        comments = comments.filter { it.comment.commentId != item.comment.commentId }
    }

    /** Counts one more praise at position (ms) and reports it to the live. */
    fun praise(position: Long) {
        praiseCount.value = (praiseCount.value ?: 0) + 1
        viewModelScope.launch(Dispatchers.IO) {
            liveService.report("praise", position.toString())
        }
    }

    /**
     * Sets progress to how far the live has run on a bar whose full value is max: the player's
     * position when this live plays, else the time since it began; an ended live is full.
     */
    fun syncProgress(max: Int) {
        val live = liveContent.value?.live ?: return
        if (live.duration <= 0L || max <= 0) {
            progress = 0
            return
        }
        val position = if (LiveStatus.isEnded(live)) {
            live.duration
        } else {
            playerMonitor.current?.playbackState?.let { PlaybackPositions.currentPosition(it) }
                ?: (System.currentTimeMillis() - live.beginTime)
        }
        progress = (position.coerceIn(0L, live.duration) * max / live.duration).toInt()
    }

    /**
     * True when the list shown (of max progress steps) is out of date: comments were sent or
     * deleted since it was last built. Answering true counts the list as rebuilt.
     */
    fun shouldRefreshComments(max: Int): Boolean {
        if (max <= 0 || shownCommentCount == comments.size) {
            return false
        }
        shownCommentCount = comments.size
        return true
    }


    /** The media id the player knows this live by. */
    val currentId: String get() = timelineKey

    /** Set when pause() stopped this live, so that resume() starts it again. */
    private var pausedByPage = false

    private fun isLivePlaying(): Boolean {
        val state = playerMonitor.current?.playbackState?.state
        return state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING
    }

    /**
     * Plays this live from position (ms); a negative position (e.g. -2) plays it from where the
     * player puts it, the live's current point.
     */
    fun play(position: Long) {
        pausedByPage = false
        audioService.play2(currentId, null)
        if (position >= 0) {
            audioService.seekTo2(position)
        }
    }

    /** Pauses this live while it plays, else plays it from position; true when it now plays. */
    fun togglePlay(position: Long): Boolean {
        return if (isLivePlaying()) {
            audioService.pause2()
            false
        } else {
            play(position)
            true
        }
    }

    /** Pauses this live if it is the one playing; resume() then starts it again. */
    fun pause() {
        if (isLivePlaying()) {
            audioService.pause2()
            pausedByPage = true
        }
    }

    /** Starts this live again if pause() stopped it; otherwise does nothing. */
    fun resume() {
        if (pausedByPage) {
            play(-2L)
        }
    }

    init {
        playerMonitor = PlayStateTracker(
            viewModelScope,
            audioService,
            liveData {
                // The key never changes, so this source emits exactly once.
                emit(timelineKey)
            }
        )

        val liveExtraData = MutableLiveData<Any>()
        val danmakuShowFlag = ConcurrentHashMap<String, Boolean>()
        val showDanmakuList = LinkedList<String>()
        val danmakuDataList = ArrayList<String>()
        val danmakuExpireTimestamps = ConcurrentHashMap<String, Long>()

        // Refresh the live info once a minute while the scope is active
        viewModelScope.launch(Dispatchers.IO) {
            // The loop ends when viewModelScope is cancelled as the view model is cleared.
            while (isActive) {
                fetchLiveInfo()
                // 60 * 1000 ms is one minute; delay is cancellable, so clearing the model stops it
                // mid-wait.
                delay(60 * 1000)
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // On failure liveContent is never set, so observers receive nothing.
            try {
                val content = LiveContent(liveService.checkLiveContentInfo(albumId))
                liveContent.postValue(content)
            } catch (t: Throwable) {
                AppLoggers.get().e(getTAG(), "checkLiveContent failed:", t)
            }
        }
    }

    /**
     * Failures are caught and logged, so the minute loop keeps running and liveInfo keeps its last
     * posted value.
     */
    suspend fun fetchLiveInfo() {
        try {
            // postValue is used because callers run on the IO dispatcher, off the main thread.
            liveInfo.postValue(liveService.fetchLiveInfo(albumId))
        } catch (t: Throwable) {
            AppLoggers.get().e(getTAG(), "fetch liveInfo failed:", t)
        }
    }

}
