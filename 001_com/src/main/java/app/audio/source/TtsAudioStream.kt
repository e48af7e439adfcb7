/*
 * Presents a text-to-speech source as one audio data source by building a TtsPlaylist of per-bag
 * TtsFileStream segments from the service's current info. prepare must run first: it fetches the
 * info, builds the playlist, prepares the first segment as currentStream and hands the next
 * segment's bag to the service. computeOffsets lays the segments out on one timeline through their
 * startOffset fields, which TtsFileStream.getBufferedRange subtracts. Playback goes through the
 * TtsPlaylistPlayer from createReader; read here returns -1 and seekTo does nothing.
 */
package app.audio.source

import android.content.Context
import android.os.RemoteException
import app.audio.codec.AudioRender
import app.audio.codec.TtsPlaylistPlayer
import app.audio.playlist.TtsPlaylist
import app.central.AppLoggers
import audio.playback.TtsService
import com.tencent.wehear.audio.domain.TTSInfo
import java.io.IOException

class TtsAudioStream(
    val context: Context,
    name: String,
    val provider: TtsService,
    val bag: Long
) : AudioDataSource {
    internal var info: TTSInfo? = null
    internal var segments: TtsPlaylist? = null
    internal var currentStream: TtsFileStream? = null

    /**
     * Throws when prepare has not set a current stream, including when the fetched info has no
     * bags.
     */
    val activeStream: TtsFileStream
        get() {
            return currentStream ?: throw RuntimeException("not open.")
        }

    /**
     * With selected null, every segment gets a cumulative start offset: durations 3000, 2000 and
     * 4000 give offsets 0, 3000 and 5000, and 9000 is returned. Otherwise segments before selected
     * are skipped and the layout restarts from selected's stored offset. If selected isn't in
     * storage, nothing changes and 0 is returned.
     */
    fun computeOffsets(selected: TtsFileStream?) : Long {
        var startOffset = 0L
        if (segments == null) {
            return startOffset
        }
        if (selected == null) {
            val k = segments!!.storage.size()
            for (i in 0 until k) {
                val file = segments!!.storage.valueAt(i)
                file.startOffset = startOffset
                startOffset += file.duration
            }
        } else {
            val k = segments!!.storage.size()
            var reach = 0
            var size = 0
            for (i in 0 until k) {
                val file = segments!!.storage.valueAt(i)
                if (reach == 0 && file != selected) {
                    continue
                }
                if (reach == 0) {
                    reach = 1
                    startOffset = file.startOffset
                }
                size += 1
                // Shortcut for playlists of more than 200 segments: after 10 segments, if a stored
                // offset is within 1000 of the recomputed one, the remaining segments are taken as
                // already laid out and the end of the last segment is returned.
                if (size > 10 && segments!!.storage.size() > 200) {
                    val diff = file.startOffset - startOffset
                    if (diff > -1000 && diff < 1000) {
                        val last = segments!!.storage.valueAt(segments!!.storage.size() - 1)
                        return last.startOffset + last.duration
                    }
                }
                file.startOffset = startOffset
                startOffset += file.duration
            }
        }
        return startOffset
    }

    override fun close() {
        provider.release()
        if (segments != null) {
            val k = segments!!.storage.size()
            for (i in 0 until k) {
                val file = segments!!.storage.valueAt(i)
                file.close()
            }
        }
    }

    val duration: Long
        get() {
            if (segments != null) {
                var k = segments!!.storage.size()
                var total = 0L
                for (i in 0 until k) {
                    val file = segments!!.storage.valueAt(i)
                    total += file.duration
                }
                return total
            } else {
                return provider.calcDuration(bag);
            }
         }

    override fun scaleGain(gain: Float): Float {
        return provider.adjustSpeed(gain)
    }

    override fun length(): Long {
        return info?.filePath?.length?.toLong() ?: -1
    }

    override fun open2() {

    }

    @Throws(RemoteException::class, IOException::class)
    override fun prepare() {
        provider.prepare()
        // The first call is caught and logged; the second is made outside the try, so a repeated
        // failure propagates to the caller.
        var attempt = 1
        var fetched: TTSInfo? = null
        while (true) {
            if (attempt >= 2) {
                fetched = provider.currentInfo()
                break
            }
            try {
                fetched = provider.currentInfo()
                break
            } catch (e: Throwable) {
                AppLoggers.get().w("Basic", "retry: failed in time ${attempt - 1}", e)
                attempt++
            }
        }
        info = fetched
        // With no bags, segments and currentStream stay null, so activeStream throws and duration
        // falls back to provider.calcDuration.
        if (info!!.bags.isEmpty()) {
            return
        }
        segments = TtsPlaylist(context, provider, info!!)
        segments!!.also { f ->
            f.storage.valueAt(0).let {
                currentStream = it
                it.prepare()
                f.nextStream(it)?.let { eit ->
                    provider.bindInfo(f.info, eit.bag)
                }
            }
        }
    }

    override fun getBufferedRange(startOffset: Long): Pair<Int, Int>? {
        return currentStream?.getBufferedRange(startOffset)
    }

    override fun createReader(): AudioRender {
        return TtsPlaylistPlayer(context, this)
    }

    override val isBufferReady: Boolean get() {
        return true
    }

    override val mimeType: String? get() {
        return null
    }

    override val startMs: Long get() {
        return -1L
    }

    override val endMs: Long get() {
        return -1L
    }

    override val contentId: String? get() {
        return null
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        return -1
    }

    override fun seekTo(newPosition: Long) {
    }

    override fun release() {
    }

    override val position: Long get() {
        return 0L
    }
}
