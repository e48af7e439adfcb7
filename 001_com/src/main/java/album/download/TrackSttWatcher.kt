/*
 * Turns media-session playback state and range-change bundles for one track into a position within
 * a linked list of transcript nodes, published on positionState. Three coroutines launched in init
 * cooperate through the private playbackState flow. The first seeds it from a saved play record or
 * the cached track duration. The second rebuilds it from each session snapshot paired with the
 * latest range bundle. The third combines it with the session and the loaded transcript model and
 * runs updatePosition, which keeps the last found node and range in fields so each call searches
 * onward from where the previous one stopped.
 */
package album.download

import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DURATION
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_ID
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import app.central.CacheService
import app.text.currentPosition
import app.text.isPlayingAdFree
import app.text.isPlayingOrBuffering
import app.cache.album.getTrackVO
import app.service.coroutine.queryTrackPlayRecordCoroutine
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.album.viewModel.SttLiveDataLoader
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode
import com.tencent.wehear.service.AlbumLocalService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrackSttWatcher(
    private val scope: CoroutineScope,
    albumId: String?,
    val trackId: String?,
    private val cacheService: CacheService,
    private val albumLocalService: AlbumLocalService,
    private val audioServiceConnection: AudioServiceConnection,
) {

    /**
     * Bounds of the range last used to pick a node in range mode; -1 means no range has been
     * applied since the last reset.
     */
    private var lastRangeStart = -1L
    private var lastRangeEnd = -1L
    /**
     * Set once the first session-derived render state is handled, so the startup seed from the
     * play record or cache does not overwrite real session data.
     */
    private var stateReceived = false
    /**
     * Marks that the current render state came from the saved play record; every session-derived
     * state clears it.
     */
    private var recordApplied = false

    val sttLoader =
        SttLiveDataLoader(
            albumLocalService,
            scope,
            albumId ?: "",
            trackId ?: ""
        )

    /**
     * The update launched for the latest combined snapshot; a newer snapshot cancels it before
     * launching its own.
     */
    private var progressJob: Job? = null

    /**
     * Node found by the previous updatePosition call and the starting point of the next search;
     * null makes the search start at the model head.
     */
    private var currentNode: TrackSTTPosInfoNode? = null

    /**
     * Published result for observers; stays null until updatePosition first finds a node.
     */
    val positionState = MutableStateFlow<SttPositionState?>(null)

    /**
     * Latest render state, written by the seeding coroutine and the session coroutine and read by
     * updatePosition to drop outdated inputs.
     */
    private val playbackState = MutableStateFlow<PlaybackRenderState?>(null)

    /**
     * Only snapshots whose metadata media ID equals this watcher's track ID pass through.
     */
    val mediaSessionFlow = audioServiceConnection.playerState.filter {
        it.metadata.getString(METADATA_KEY_MEDIA_ID) == trackId
    }

    /**
     * Each newly loaded transcript model resets the node cursor and the remembered range on the
     * main dispatcher, because nodes found in an older model cannot be reused.
     */
    private val lyricsModelFlow = sttLoader.trackSttState.mapNotNull { it.value }.onEach {
        withContext(Dispatchers.Main) {
            currentNode = null
            lastRangeStart = -1L
            lastRangeEnd = -1L
        }
    }


    init {
        scope.launch {
            // The saved play record is looked up first; it is skipped when there is no track ID.
            val recordInfo = trackId?.let { albumLocalService.queryTrackPlayRecordCoroutine(it) }
            // This check runs before any main-thread switch, so a session state that arrives while
            // the query is running still wins.
            if (!stateReceived) {
                if (recordInfo != null) {
                    withContext(Dispatchers.Main) {
                        recordApplied = true
                        playbackState.value = PlaybackRenderState().apply {
                            this.positionTime = 0L
                            this.bufferedTime = recordInfo.elapsedTime
                            this.playbackSpeed = 1.0f
                            this.startTime = recordInfo.rangStart.toLong()
                            this.endTime = recordInfo.rangeEnd.toLong()
                            this.durationTime = recordInfo.duration
                        }
                    }
                } else {
                    // Without a record, the track duration from the cache becomes the seed; if the
                    // track info is missing, nothing is seeded.
                    val trackTO = withContext(Dispatchers.IO) {
                        cacheService.getTrackVO(trackId ?: return@withContext null)?.info
                    } ?: return@launch
                    withContext(Dispatchers.Main) {
                        if (!stateReceived) {
                            playbackState.value = PlaybackRenderState().apply {
                                this.positionTime = 0L
                                this.bufferedTime = 0L
                                this.playbackSpeed = 1.0f
                                this.startTime = 0L
                                // An open-ended range, so range mode in updatePosition treats the
                                // whole track as one range.
                                this.endTime = Long.MAX_VALUE
                                this.durationTime = trackTO.duration
                            }
                        }
                    }
                }
            }
        }

        // Rebuilds the render state whenever either the session snapshot or the range bundle
        // changes; collectLatest drops a build still in progress.
        scope.launch {
            combine(mediaSessionFlow, audioServiceConnection.rangeChange) { snapshot, range ->
                Pair(snapshot, range)
            }.collectLatest { (snapshot, range) ->
                val playbackState = snapshot.playbackState.state
                val playbackState1 = kotlin.run {
                    val newState = PlaybackRenderState()
                    newState.playbackState = snapshot.playbackState
                    // When not playing, a position and duration are trusted only if both are
                    // positive; otherwise -1 marks them unknown, which makes updatePosition return
                    // early in time mode.
                    if (playbackState != STATE_PLAYING) {
                        if (snapshot.playbackState.position > 0 && snapshot.metadata.getLong(METADATA_KEY_DURATION) > 0) {
                            newState.bufferedTime = snapshot.playbackState.currentPosition
                            newState.durationTime = snapshot.metadata.getLong(METADATA_KEY_DURATION)
                        } else {
                            newState.bufferedTime = -1L
                            newState.durationTime = -1L
                        }
                    } else {
                        newState.bufferedTime = snapshot.playbackState.currentPosition
                        newState.durationTime = snapshot.metadata.getLong(METADATA_KEY_DURATION)
                    }
                    // Together with playbackSpeed this lets updatePosition extrapolate the
                    // position from elapsed real time.
                    newState.positionTime = snapshot.playbackState.lastPositionUpdateTime
                    newState.playbackSpeed = snapshot.playbackState.playbackSpeed
                    newState.mediaId = snapshot.playbackState.extras?.getString("ad_id")
                    // Here isPlaying means range mode: it becomes true only when the range bundle
                    // names the same media as the session metadata.
                    newState.isPlaying = false
                    if (range != null && range.getString("mediaId") == snapshot.metadata.getString(METADATA_KEY_MEDIA_ID)) {
                        newState.isPlaying = true
                        val startPosition = range.getLong("pos_start")
                        val rangeStart = range.getLong("time_start")
                        val currentTime = snapshot.playbackState.currentPosition
                        // Position inside the range, measured from the range's start time, so it
                        // can be compared with the relative offsets in time_seg.
                        val realCurrentTime = currentTime - rangeStart
                        val timeSeg = range.getLongArray("time_seg")
                        val posSeg = range.getLongArray("pos_seg")
                        // The segment arrays are used only if both have at least two entries and
                        // the same length; pos_seg entries are offsets from pos_start, and
                        // time_seg entries are offsets from time_start.
                        if (timeSeg != null && timeSeg.size > 1 && posSeg != null && posSeg.size > 1 && posSeg.size == timeSeg.size) {
                            val lastSegment = timeSeg.size - 1
                            // Scans from the last segment down to find the latest one whose start
                            // time lies before the current time. Example: time_seg [0,1000,2500],
                            // pos_seg [0,40,90], pos_start 100, time_start 5000 and position 6200
                            // give 1200; index 1 matches, so start 140, end 190, fadeStart 6000
                            // and fadeEnd 7500.
                            for (i in lastSegment downTo 0) {
                                if (realCurrentTime > timeSeg[i]) {
                                    newState.startTime = posSeg[i] + startPosition
                                    newState.fadeStart = timeSeg[i] + rangeStart
                                    // The last segment has no following segment, so its end stays
                                    // open and there is no fade end.
                                    if (i == lastSegment) {
                                        newState.endTime = Long.MAX_VALUE
                                        newState.fadeEnd = -1L
                                    } else {
                                        newState.endTime = posSeg[i + 1] + startPosition
                                        newState.fadeEnd = timeSeg[i + 1] + rangeStart
                                    }
                                    break
                                }
                                // No segment starts before the current time (the current time is
                                // at or before every offset), so the highlight runs from the range
                                // start to the first segment's position.
                                if (i == 0) {
                                    // 没有可以用的数据
                                    newState.startTime = startPosition
                                    newState.endTime = posSeg[0] + startPosition
                                    newState.fadeStart = rangeStart
                                    newState.fadeEnd = -1
                                    break
                                }
                            }
                        } else {
                            // Without usable segment arrays, the highlight covers everything from
                            // the range start onward; a single time offset still sets when the
                            // fade ends.
                            newState.startTime = startPosition
                            newState.endTime = Long.MAX_VALUE
                            newState.fadeStart = rangeStart
                            newState.fadeEnd = if (timeSeg != null && timeSeg.size == 1) {
                                rangeStart + timeSeg[0]
                            } else {
                                -1L
                            }
                        }
                    }
                    return@run newState
                }
                // Publishing happens on the main dispatcher, where the startup seed also checks
                // stateReceived.
                withContext(Dispatchers.Main) {
                    stateReceived = true
                    recordApplied = false
                    // Only the listed fields are compared, so a state that differs only in
                    // isPlaying, fade bounds or createdAt is not published again.
                    this@TrackSttWatcher.playbackState.value.let { cur ->
                        if (cur == null ||
                            playbackState1.playbackState != cur.playbackState ||
                            playbackState1.positionTime != cur.positionTime ||
                            playbackState1.bufferedTime != cur.bufferedTime ||
                            playbackState1.playbackSpeed != cur.playbackSpeed ||
                            playbackState1.startTime != cur.startTime ||
                            playbackState1.endTime != cur.endTime ||
                            playbackState1.durationTime != cur.durationTime ||
                            playbackState1.mediaId != cur.mediaId
                        ) {
                            this@TrackSttWatcher.playbackState.value = playbackState1
                        }
                    }
                }
            }
        }

        // Needs a non-null render state and a loaded model before emitting, so node lookup never
        // runs without both.
        scope.launch {
            combine(mediaSessionFlow, lyricsModelFlow, playbackState.filterNotNull()) { snapshot, model, renderState ->
                PlaybackSnapshot(
                    snapshot.playbackState,
                    snapshot.metadata,
                    model,
                    renderState
                )
            }.collectLatest {
                // updatePosition is not a suspend function, so cancelling only stops a job that
                // has not started running yet.
                progressJob?.cancel()
                progressJob = scope.launch {
                    updatePosition(it)
                }
            }
        }
    }

    /**
     * Finds the transcript node for the current playback and publishes it with progress and
     * highlight bounds. In time mode it walks the list by node ms times. In range mode it walks by
     * node pos bounds. Each published state carries a callback that reruns this with the same
     * input, and the rerun sees a later extrapolated position.
     */
    internal fun updatePosition(snapshotInput: PlaybackSnapshot) {
        val model = snapshotInput.model
        val renderInfo = snapshotInput.renderInfo
        // The search starts from the last found node or the head; an empty model publishes
        // nothing.
        var curNode: TrackSTTPosInfoNode = currentNode ?: model.head ?: return
        val lastRenderPosition = playbackState.value

        // Drops a render state created before the one currently stored, so a delayed job cannot
        // roll the position back.
        if (renderInfo.createdAt < (lastRenderPosition?.createdAt ?: 0L)) {
            return
        }
        // While playing, the position is extrapolated: buffered 10000 ms, last update 500 ms ago
        // and speed 1.5 give 10750 ms; otherwise the stored position is used as is.
        val correctedPosition = if (!renderInfo.playbackState.isPlayingAdFree) {
            renderInfo.bufferedTime
        } else {
            val realPosition =
                renderInfo.bufferedTime + (SystemClock.elapsedRealtime() - renderInfo.positionTime) * renderInfo.playbackSpeed
            realPosition.toLong()
        }

        // 尾节点还没有结束时间时无法按播放时间定位，改按区间定位
        val tailWithoutEnd = model.tail != model.head && model.tail?.posInfo?.msEnd == 0L

        // Time mode, used when the render state is not range-based and the tail node already has
        // an end time.
        if (!renderInfo.isPlaying && !tailWithoutEnd) {
            if (correctedPosition < 0) {
                return
            }
            // A position of exactly zero jumps to the head first; the search below still runs
            // afterwards.
            if (correctedPosition == 0L && currentNode != model.head) {
                currentNode = model.head
                positionState.value = SttPositionState(
                    false,
                    0L,
                    -1L,
                    -1L,
                    0f,
                    model.head!!,
                    renderInfo,
                    { updatePosition(snapshotInput) }
                )
            }
            // Position is before the current node, so it walks backward until prev is the first
            // node starting at or before the position.
            if (correctedPosition < curNode.posInfo!!.msStart) {
                var prev = curNode.prev
                while (prev != null && correctedPosition < prev.posInfo!!.msStart) {
                    curNode = prev
                    prev = prev.prev
                }
                if (prev != null) {
                    if (currentNode != prev) {
                        currentNode = prev
                        positionState.value = SttPositionState(
                            false,
                            correctedPosition,
                            -1L,
                            -1L,
                            prev.percent(correctedPosition),
                            prev,
                            renderInfo,
                            { updatePosition(snapshotInput) }
                        )
                        return
                    }
                    positionState.value = SttPositionState(
                        false,
                        correctedPosition,
                        -1L,
                        -1L,
                        prev.percent(correctedPosition),
                        curNode,
                        renderInfo,
                        { updatePosition(snapshotInput) }
                    )
                    return
                }
                // The walk ran off the start without finding such a node, so the head is shown
                // with the position before its start.
                if (curNode == model.head) {
                    if (currentNode != curNode) {
                        currentNode = curNode
                    }
                    positionState.value = SttPositionState(
                        false,
                        correctedPosition,
                        -1L,
                        -1L,
                        curNode.percent(correctedPosition),
                        curNode,
                        renderInfo,
                        { updatePosition(snapshotInput) }
                    )
                }
                return
            }
            // Walks forward to the last node that starts at or before the position.
            var node: TrackSTTPosInfoNode = curNode
            var next = curNode.next
            while (next != null && correctedPosition >= next.posInfo!!.msStart) {
                node = next
                next = next.next
            }
            // A node with no end time yet whose end is passed clears the cursor without
            // publishing, so the next call searches again from the head.
            if (correctedPosition > node.posInfo!!.msEnd && node.posInfo!!.msEnd == 0L) {
                currentNode = null
                return
            }
            if (currentNode != node) {
                currentNode = node
            }
            positionState.value = SttPositionState(
                false,
                correctedPosition,
                -1L,
                -1L,
                node.percent(correctedPosition),
                node,
                renderInfo,
                { updatePosition(snapshotInput) }
            )
            return
        }

        // Range mode: nodes are chosen by the range's position bounds instead of by time.
        val startTime = renderInfo.startTime
        val endTime = renderInfo.endTime

        // A valid range has a non-negative start and an end above it; the open seed range of 0 to
        // Long.MAX_VALUE qualifies.
        if (startTime >= 0 && endTime > startTime) {
            // For the same range as last time, only the fade progress is refreshed, and a new
            // state is published only when it changed.
            if (startTime == lastRangeStart && endTime == lastRangeEnd) {
                positionState.value.let {
                    if (it != null) {
                        val fadeAmount = renderInfo.fadeAmountAt(correctedPosition)
                        if (fadeAmount != it.progress) {
                            positionState.value = SttPositionState(
                                it.enabled,
                                it.timestamp,
                                it.startPos,
                                it.endPos,
                                fadeAmount,
                                it.currentNode,
                                renderInfo,
                                { updatePosition(snapshotInput) }
                            )
                        }
                    }
                }
            } else {
                lastRangeStart = startTime
                lastRangeEnd = endTime
                // Moving backward stops at the first node whose posStart is at or before the range
                // start; moving forward stops at the first node whose posEnd is past it. Running
                // off either end falls back to the head or the tail.
                if (startTime < curNode.posInfo!!.posStart) {
                    var node = curNode.prev
                    while (node != null && startTime < node.posInfo!!.posStart) {
                        node = node.prev
                    }
                    curNode = node ?: model.head ?: curNode
                } else {
                    if (curNode.posInfo!!.posEnd <= startTime) {
                        var node = curNode.next
                        while (node != null && node.posInfo!!.posEnd <= startTime) {
                            node = node.next
                        }
                        curNode = node ?: model.tail ?: curNode
                    }
                }

                if (curNode != null) {
                    currentNode = curNode
                    // The highlight is clipped to the node: node 120 to 200 with range 140 to
                    // Long.MAX_VALUE gives 140 to 200.
                    val highlightStart = if (startTime < curNode.posInfo!!.posStart) curNode.posInfo!!.posStart else startTime
                    val highlightEnd = if (endTime > curNode.posInfo!!.posEnd) curNode.posInfo!!.posEnd else endTime
                    val progress = renderInfo.fadeAmountAt(correctedPosition)
                    positionState.value = SttPositionState(
                        true,
                        correctedPosition,
                        highlightStart,
                        highlightEnd,
                        progress,
                        curNode,
                        renderInfo,
                        { updatePosition(snapshotInput) }
                    )
                }
            }
        } else {
            // For an invalid range, the raw bounds are published with zero progress; the
            // remembered range is reset only when there was no cursor.
            if (currentNode == null) {
                currentNode = curNode
                lastRangeStart = -1L
                lastRangeEnd = -1L
            }
            positionState.value = SttPositionState(
                true,
                correctedPosition,
                startTime,
                endTime,
                0f,
                curNode,
                renderInfo,
                { updatePosition(snapshotInput) }
            )
        }
    }

    /**
     * True while the latest render state reports playing or buffering, and false before any state
     * exists.
     */
    val isPlaying: Boolean
        get() = playbackState.value?.playbackState?.isPlayingOrBuffering ?: false
}
