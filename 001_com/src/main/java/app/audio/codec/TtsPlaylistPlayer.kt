/*
 * Plays a text-to-speech source as a chain of file streams behind one AudioRender. It hands each
 * call to a reader created for the current stream and turns that reader's stream-local times into
 * whole-source times by adding the stream's startOffset. render seeks by finding the stream that
 * covers startAt and opens a new reader when the active stream changes. It retries once on code 3
 * and moves to the next stream on code 2. openItem keeps speed, offsets, duration and the segment
 * listener in step with each switch.
 */
package app.audio.codec

import android.content.Context
import app.audio.source.TtsAudioStream
import app.audio.source.TtsFileStream
import com.tencent.wehear.audio.domain.TTSInfo

class TtsPlaylistPlayer(context: Context, val source: TtsAudioStream) : AudioRender {

    /**
     * Kept so each newly created reader starts at the chosen speed; it is only forwarded when the
     * value changes.
     */
    private var speed: Float = 1.0f
    private var player: AudioRender? = null

    private var listener: AudioRender.AudioRenderListener? = null

    /**
     * The stream the current reader was created from; its startOffset turns reader positions into
     * absolute ones.
     */
    private var current: TtsFileStream? = null

    /**
     * Last duration reported to the listener, so an equal value is not sent again.
     */
    private var lastDuration = 0L

    override fun setVolume(v: Float) {

    }

    override fun setPlaybackSpeed(speed: Float) {
        if (this.speed != speed) {
            this.speed = speed
            player?.setPlaybackSpeed(speed)
        }
    }

    override fun setPaused(p: Boolean) {
        player?.setPaused(p)
    }

    /**
     * Returns 2 at once when the source has no bags. A startAt of -1 means keep playing without
     * seeking; any other value is an absolute time in the whole source.
     */
    override fun render(milliseconds: Int, startAt: Long, onPrepared: (Int) -> Unit): Int {
        val bags = source.info?.bags
        if (bags.isNullOrEmpty()) {
            return 2
        }
        if (startAt != -1L) {
            // binary search for the stream whose time range holds startAt
            val items = source.segments!!.storage
            // Searches storage, taken as ordered by startOffset, for the stream whose
            // [startOffset, startOffset + duration) holds startAt. For example, with streams at 0
            // (1000 ms) and 1000 (1500 ms), a startAt of 1200 picks the second. When the range
            // narrows to one index, that stream is taken without a range check.
            var low = 0
            var high = items.size() - 1
            var find: TtsFileStream? = null
            while (low <= high) {
                if (low == high) {
                    find = items.valueAt(low)
                    break
                }
                val mid = (low + high) ushr 1
                val item = items.valueAt(mid)
                if (startAt < item.startOffset) {
                    high = mid - 1
                } else if (startAt >= item.startOffset + item.duration) {
                    low = mid + 1
                } else {
                    find = item
                    break
                }
            }
            if (find != null) {
                // The previous stream is closed before the found one becomes current. A stream
                // whose buffer is not ready reports 1 through onPrepared before prepare is called.
                source.currentStream?.close()
                source.currentStream = find
                if (!find.isBufferReady) {
                    onPrepared?.invoke(1)
                }
                find.prepare()
            }
        }
        // A new reader is needed on first use, or when the source's active stream is not the one
        // the current reader was opened from.
        if (player == null || current != source.activeStream) {
            openItem(source.activeStream)
        }
        // Reader positions are local to one stream, so a seek target is shifted: a startAt of 1200
        // in a stream starting at 1000 becomes 200.
        val offsetStartAt = if (startAt != -1L) {
            startAt - current!!.startOffset
        } else {
            startAt
        }
        var r = player!!.render(milliseconds, offsetStartAt, onPrepared)
        if (r == 3) {
            // reopen the active stream and retry from the same position
            val un = player!!.position
            openItem(source.activeStream)
            r = player!!.render(milliseconds, if (startAt != -1L) offsetStartAt else un, onPrepared)
        }

        if (r == 2) {
            // start next chunk
            val n = source.segments?.nextStream(source.currentStream!!)
            if (n != null) {
                source.currentStream?.close()
                source.currentStream = n
                if (!n.isBufferReady) {
                    onPrepared?.invoke(1)
                }
                n.prepare()
                openItem(n)
                return 0
            }
        }
        return r
    }

    override fun adjustSeekPositionUs(positionUs: Long): Long = positionUs

    /** Releases the current reader; the file streams stay with the source, which closes them. */
    override fun release(error: Boolean) {
        player?.release(error)
        player = null
    }

    override fun setListener(l: AudioRender.AudioRenderListener?) {
        this.listener = l
    }

    /**
     * Absolute position is the stream start plus the reader's position within it, using 0 for
     * whichever is absent.
     */
    override val position: Long
        get() = (current?.startOffset ?: 0L) + (player?.position ?: 0L)
    override val duration: Long
        get() = source.duration

    override fun prepare() {
        updateDuration(null)
    }

    /**
     * Positions at or below -100 encode an index as -100 - position, so -105 asks for index 5. The
     * result is the startOffset of the first stream whose bag range [startIndex, endIndex) holds
     * that index, or -1 when none does. Other positions pass through unchanged.
     */
    override fun toAbsolutePosition(position: Long): Long {
        return if (position <= -100L) {
            var rst = -1L
            val range = -100L - position
            val l = this.source.segments
            if (l != null) {
                val a = range
                for (i in 0 until l.storage.size()) {
                    val v = l.storage.valueAt(i)
                    if (a >= v.bag.startIndex && a < v.bag.endIndex) {
                        rst = v.startOffset
                        break
                    }
                }
            }
            rst
        } else {
            position
        }
    }

    /**
     * With a duration given, it is reported only when it differs from the last one. With null, the
     * source's own duration is read and, on a change, offsets are recomputed before the listener
     * is told.
     */
    fun updateDuration(duration: Long?) {
        if (duration != null) {
            if (duration != lastDuration) {
                lastDuration = duration
                listener?.onRenderPosition(this, duration)
            }
        } else {
            val nd = this.source.duration
            if (nd != lastDuration) {
                lastDuration = nd
                this.source.computeOffsets(null)
                listener?.onRenderPosition(this, nd)
            }
        }
    }

    fun openItem(target: TtsFileStream) {
        // Before switching, the outgoing reader is paused. If it measured a duration that matches
        // none of the stream's known values (duration, cachedDuration, segment expireAt), that
        // duration is sent to the stream's ttsProvider and cached on the stream.
        player?.setPaused(true)
        player?.also {
            val d = it.duration
            if (d > 0L && d != current!!.duration && d != current!!.cachedDuration && d != current!!.segment?.expireAt) {
                current!!.let { it1 ->
                    it1.ttsProvider.updatePlayback(it1.bag, d, current!!.segment?.looping ?: false)
                }
                current!!.cachedDuration = d
            }
        }
        val prev = current
        current = target
        // The new reader gets the kept speed before it is installed and prepared.
        val newPlayer = target.createReader()
        newPlayer.setPlaybackSpeed(this.speed)
        this.player = newPlayer
        newPlayer.prepare()
        // The stream after the source's current stream has its bag bound to the source info in
        // advance.
        this.source.currentStream?.also { s->
            this.source.segments?.also { s1->
                val info = (s1.info as TTSInfo)
                s1.nextStream(s)?.also {
                    source.provider.bindInfo(info, it.bag)
                }
            }
        }
        // Offsets are recomputed from the previous stream, and the resulting duration goes through
        // updateDuration so the listener hears only of a change.
        val duration = this.source.computeOffsets(prev)
        updateDuration(duration)
        val segmentOffsets = target.segment?.segmentOffsets
        val chunkOffsets = target.segment?.chunkOffsets
        // Empty segment or chunk offsets fall back to one entry each: the bag's content length and
        // the stream's duration.
        listener?.onRenderSegments(
            this,
            target.bag.startIndex.toLong(),
            target.startOffset,
            segmentOffsets?.takeIf { it.isNotEmpty() }?.toLongArray() ?: longArrayOf(target.bag.content.length.toLong()),
            chunkOffsets?.takeIf { it.isNotEmpty() }?.toLongArray() ?: longArrayOf(target.duration)
        )
    }
}
