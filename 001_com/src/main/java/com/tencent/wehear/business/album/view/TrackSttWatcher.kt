/*
 * Keeps a shared PlaybackState in step with playback by finding which transcript segment of an
 * SttResult the player is in and how far through it the player is. Setters and lifecycle callbacks
 * feed in the view, player state, transcript and track, and each of them calls update(). While the
 * player is playing, update() reposts itself on the view's animation frames, so it runs about once
 * per frame. There are two modes: a ranged mode, which clamps the player's range to one segment,
 * and a position mode, which walks the segment links from the last segment found.
 */
package com.tencent.wehear.business.album.view

import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.tencent.wehear.business.album.viewModel.PlayerState
import com.tencent.wehear.core.storage.entity.AlbumTrackInfo
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode
import com.tencent.wehear.core.storage.entity.SttResult
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfo

class TrackSttWatcher : LifecycleObserver {

    private var view: View? = null
    private var viewModel: PlayerState? = null

    private var sttResult: SttResult? = null
    private var track: AlbumTrackInfo? = null

    /**
     * Only one copy is ever pending, because update() removes it first and then posts it again
     * only while playing.
     */
    private val updateRunnable = object : Runnable {
        override fun run() {
            update()
        }
    }

    /**
     * This is the starting node for the next search, so searches walk only a short way. When it is
     * null, searches start from the first segment.
     */
    private var currentSegment: TrackSTTPosInfoNode? = null
    
    /**
     * The same instance is changed in place and passed to the listener each time, so listeners
     * that keep it will see later changes.
     */
    internal val state = PlaybackState()

    /**
     * This caches the last valid range. When a new range equals it, update() only refreshes the
     * percent and skips the segment search.
     */
    private var lastRangeStart: Long = -1
    private var lastRangeEnd: Long = -1

    /**
     * This is true between ON_START and ON_STOP. While it is false, update() returns without
     * posting again, so the frame loop stops.
     */
    private var started = false

    private var listener: ((PlaybackState) -> Unit)? = null

    val playbackState: PlaybackState get() = state

    private fun update() {
        val view = this.view ?: return

        view.removeCallbacks(updateRunnable)

        if (!started) {
            return
        }

        val sttResult = sttResult ?: return
        //进入后，先显示恰好处于position的那个segment
        val state = state

        // This is captured before any reassignment, so the searches below start from the previous
        // segment even after position 0 resets the field.
        val currentSegment = currentSegment ?: sttResult.firstSegment ?: return
        val viewModel = this.viewModel ?: return

        val position = viewModel.position
        // A blank trackId on the player skips this check. Otherwise a transcript for another track
        // leaves the state unchanged.
        if (viewModel.trackId.isNotBlank() && sttResult.trackId != viewModel.trackId) {
            return
        }

        val lastSegment = sttResult.lastSegment
        val lastRange = lastSegment?.range

        // The ranged mode also runs when the transcript has more than one segment and the last
        // segment ends at 0.
        if (viewModel.isSegmentMode || (sttResult.lastSegment != sttResult.firstSegment && lastSegment != null && lastRange != null && lastRange.end == 0L)) {
            val rangeStart = viewModel.rangeStart
            val rangeEnd = viewModel.rangeEnd

            //不处于segment模式，更新一下当前segment和对应的id
            if (rangeStart < 0 || rangeEnd <= rangeStart) {
                // When the range is invalid, for example start -1 or end <= start, the listener
                // gets the current segment with percent 0 and no repost happens.
                if (this.currentSegment == null) {
                    this.currentSegment = currentSegment
                    lastRangeStart = -1
                    lastRangeEnd = -1
                }

                state.ranged = true
                state.position = position
                state.rangeStart = rangeStart
                state.rangeEnd = rangeEnd
                state.percent = 0F
                state.segment = currentSegment
                listener?.invoke(state)
                return
            }

            // When the range is the same, the listener fires only if the percent changed, but the
            // frame loop keeps running while playing.
            if (rangeStart == lastRangeStart && rangeEnd == lastRangeEnd) {
                val odlPercent = state.percent
                val newPercent = viewModel.percentAt(position)
                state.percent = newPercent
                if (odlPercent != newPercent) {
                    listener?.invoke(state)
                }

                if (viewModel.isPlaying) {
                    view.postOnAnimation(updateRunnable)
                }

                return
            }
            lastRangeStart = rangeStart
            lastRangeEnd = rangeEnd

            var targetSegment: TrackSTTPosInfoNode? = currentSegment

            // The search follows next links until it reaches a node whose highlightStart is not
            // after rangeStart. If it runs off the end, it falls back to the first segment.
            if (rangeStart < currentSegment.range.highlightStart) {
                //从当前后移
                targetSegment = currentSegment.next
                while (targetSegment != null && rangeStart < targetSegment.range.highlightStart) {
                    targetSegment = targetSegment.next
                }
                if (targetSegment == null) {
                    targetSegment = sttResult.firstSegment
                }
            } else if (currentSegment.range.highlightEnd <= rangeStart) {
                //从当前前移
                targetSegment = currentSegment.prev
                // This follows prev links until it reaches a node whose highlightEnd is past
                // rangeStart. If none is found, it falls back to the last segment.
                while (targetSegment != null && targetSegment.range.highlightEnd <= rangeStart) {
                    targetSegment = targetSegment.prev
                }
                if (targetSegment == null) {
                    targetSegment = sttResult.lastSegment
                }
            }
            if (targetSegment == null) {
                return
            }
            this.currentSegment = targetSegment

            // This clamps the range to the segment. For example, a range of 800..6000 in a segment
            // of 1000..5000 is reported as 1000..5000.
            val safeRangeStart = if (rangeStart < targetSegment.range.highlightStart) {
                targetSegment.range.highlightStart
            } else {
                rangeStart
            }
            val safeRangeEnd = if (rangeEnd > targetSegment.range.highlightEnd) {
                targetSegment.range.highlightEnd
            } else {
                rangeEnd
            }
            state.ranged = true
            state.position = position
            state.rangeStart = safeRangeStart
            state.rangeEnd = safeRangeEnd
            state.percent = viewModel.percentAt(position)
            state.segment = targetSegment

            Log.i("cgine", "rangeStart=$safeRangeStart; rangeEnd=$safeRangeEnd; msPercent = ${viewModel.percentAt(position)}")
            listener?.invoke(state)

            if (viewModel.isPlaying) {
                view.postOnAnimation(updateRunnable)
            }

            return
        }

        // A negative position without a range leaves the state unchanged and stops the loop.
        if (position < 0L) {
            return
        }
        state.ranged = false

        state.position = position
        state.rangeStart = -1L
        state.rangeEnd = -1L

        // Position 0 moves to the first segment and notifies once. The search below still runs
        // from the segment captured earlier.
        if (position == 0L) {
            if (this.currentSegment != sttResult.firstSegment) {
                this.currentSegment = sttResult.firstSegment
                state.percent = 0F
                state.segment = sttResult.firstSegment!!
                listener?.invoke(state)
            }
        }

        if (position < currentSegment.range.start) {
            //回搜
            var prev: TrackSTTPosInfoNode = currentSegment
            var target = prev.next
            // This stops at the first node after the start whose start is at or before the
            // position.
            while (target != null && position < target.range.start) {
                prev = target
                target = prev.next
            }
            if (target != null) {
                if (this.currentSegment != target) {
                    this.currentSegment = target
                    state.percent = target.percentAt(position)
                    state.segment = target
                    listener?.invoke(state)

                } else {
                    state.percent = target.percentAt(position)
                    listener?.invoke(state)
                }
            } else {
                // When no node matches, only the first segment is kept, and only when the walk
                // ended on it.
                if (prev == sttResult.firstSegment) {
                    if (this.currentSegment != prev) {
                        this.currentSegment = prev
                        state.percent = prev.percentAt(position)
                        state.segment = prev
                        listener?.invoke(state)
                    } else {
                        state.percent = prev.percentAt(position)
                        listener?.invoke(state)
                    }
                }
            }
        } else {
            //前搜
            var next: TrackSTTPosInfoNode = currentSegment
            var target = next.prev
            // This follows prev links for as long as each start is at or before the position, and
            // ends on the last one reached.
            while (target != null && position >= target.range.start) {
                next = target
                target = next.prev
            }
            // A position past the segment's end, where that end is 0, clears the segment and
            // returns without posting again.
            if (position > next.range.end && next.range.end == 0L) {
                this.currentSegment = null
                return
            } else {
                if (this.currentSegment != next) {
                    this.currentSegment = next
                    state.percent = next.percentAt(position)
                    state.segment = next
                    listener?.invoke(state)
                } else {
                    state.percent = next.percentAt(position)
                    listener?.invoke(state)
                }
            }
        }

        if (viewModel.isPlaying) {
            view.postOnAnimation(updateRunnable)
        }
    }

    /**
     * If ranged state already exists, a new non-null listener is called at once with it, so it
     * does not wait for the next frame.
     */
    fun setOnRangeChangeListener(listener: ((PlaybackState) -> Unit)?) {
        this.listener = listener
        if (state.ranged && listener != null) {
            listener(state)
        }
    }

    /**
     * Attaching a new view clears the range cache and runs update() right away, because frames are
     * posted on this view.
     */
    fun setView(view: View?) {
        if (this.view != view) {
            this.view = view
            if (view != null) {
                lastRangeStart = -1L
                lastRangeStart = -1L
                update()
            }
        }
    }

    /**
     * Only a different non-null player triggers update(). Setting null keeps the old state as it
     * was.
     */
    fun setViewModel(viewModel: PlayerState?) {
        if (this.viewModel != viewModel) {
            this.viewModel = viewModel
            if (viewModel != null) {
                update()
            }
        }
    }

    /** The text of the track being watched, null until it has loaded. */
    val currentSttResult: SttResult?
        get() = sttResult

    /**
     * A new transcript also clears currentSegment, so the next search starts from its first
     * segment.
     */
    fun setSttResult(sttResult: SttResult?) {
        if (this.sttResult != sttResult) {
            this.sttResult = sttResult
            if (sttResult != null) {
                lastRangeStart = -1L
                lastRangeStart = -1L
                currentSegment = null
                update()
            }
        }
    }

    /**
     * The track is only compared and stored here. Changing it clears the range cache and runs
     * update().
     */
    fun setTrack(track: AlbumTrackInfo?) {
        if (this.track != track) {
            this.track = track
            if (track != null) {
                lastRangeStart = -1L
                lastRangeStart = -1L
                update()
            }
        }
    }

    /**
     * Setting started before update() is needed, because update() returns at once while it is
     * false.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        started = true
        update()
    }

    /**
     * This runs on ON_STOP. It only clears the flag, and any frame already posted then returns
     * without posting again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onPause() {
        started = false
    }
}

/** The first and last transcript segments of the result. */
private val SttResult.firstSegment: TrackSTTPosInfoNode? get() = head
private val SttResult.lastSegment: TrackSTTPosInfoNode? get() = tail

/** A segment's time span in ms; its highlight is the same span. */
private val TrackSTTPosInfoNode.range: TrackSTTPosInfo get() = posInfo
/**
 * The highlight bounds below return the same values as start and end, so the ranged and position
 * searches use the same boundaries.
 */
private val TrackSTTPosInfo.start: Long get() = msStart
private val TrackSTTPosInfo.end: Long get() = msEnd
private val TrackSTTPosInfo.highlightStart: Long get() = msStart
private val TrackSTTPosInfo.highlightEnd: Long get() = msEnd

/** How far [ms] is through the segment, 0..1. */
private fun TrackSTTPosInfoNode.percentAt(ms: Long): Float = percent(ms)
