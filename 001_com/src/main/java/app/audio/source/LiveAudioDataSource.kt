/*
 * Streams a track that is either already in the file cache or being downloaded in linked byte
 * ranges. prepare gets the track request from the service and resolves its cache file. open2 then
 * opens that file directly, or waits on a range fetch task and reads its partly filled file. read,
 * seekTo and isBufferReady prefer cacheStream, otherwise they walk the task's ranges and start
 * fetches for waiting ones. release cancels those fetches and marks the task failed.
 */
package app.audio.source

import android.content.Context
import android.os.RemoteException
import app.audio.codec.AudioRender
import app.audio.codec.CodecAudioRenderer
import app.audio.fetch.AudioFetcher
import app.audio.fetch.AudioFileCache
import app.audio.fetch.AudioRangeCache
import app.audio.fetch.LiveAudioRangeItem
import app.getLogger2
import app.util.safeClose
import audio.playback.AudioService2
import audio.playback.AudioTrackRequest
import com.tencent.wehear.audio.domain.FailToGetAudioException
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.CancellationException
import kotlin.math.pow
import kotlin.Pair

internal class LiveAudioDataSource(
        private val context: Context,
        private val trackSource: AudioService2,
        private val audioFetcher: AudioFetcher,

        private val sourceIndex: Int
) : AudioDataSource {


    override fun scaleGain(gain: Float): Float {
        return gain
    }

    override val mimeType: String?
        get() {
            return null
        }

    /**
     * 获取startMs
     */
    override val startMs: Long
        get() {
            return trackInfo?.msRange?.startMs ?: -1
        }

    override val position: Long
        get() {
            // With no stream open the position is 0, not -1 as in the base class.
            return (cacheStream ?: fetchedStream ?: return 0).filePointer
        }

    @get:Throws(IOException::class)
    override val isBufferReady: Boolean
        get() {
            if (cacheStream != null) {
                return true
            }
            val rangeCache = fetchTask ?: return false
            val filePointer = fetchedStream!!.filePointer
            // STATE_FETCH_FINISHED counts as ready at any position, and a state below
            // STATE_FETCH_START counts as not ready.
            if (rangeCache.state == AudioRangeCache.STATE_FETCH_FINISHED) {
                return true
            }
            if (rangeCache.state < AudioRangeCache.STATE_FETCH_START) {
                return false
            }
            val range = rangeCache.findRange(filePointer)
            val available = range.availableBytes(filePointer)
            // ready once 300 KiB are buffered ahead or the rest of the data is available
            if (available >= 307200L || filePointer + available >= rangeCache.totalLength) {
                return true
            }
            // Example: if 100 KiB lie ahead in a fully fetched range, readiness depends on the
            // next linked range. If that range is fetched, the buffer is ready. If it is waiting,
            // its fetch is started and false is returned. Otherwise it must already hold the
            // missing 200 KiB.
            if (range.state == LiveAudioRangeItem.STATE_FETCHED) {
                val link = range.link ?: return true
                return when (link.state) {
                    LiveAudioRangeItem.STATE_READY -> {
                        link.fetch()
                        false
                    }
                    LiveAudioRangeItem.STATE_FETCHED -> true
                    else -> link.availableBytes(link.start) >= 307200L - available
                }
            }
            // Polling isBufferReady therefore also drives the download, and the caller is expected
            // to ask again.
            if (range.state == LiveAudioRangeItem.STATE_READY) {
                range.fetch()
            }
            return false
        }

    override val contentId: String?
        get() {
            return null
        }


    /**
     * 获取结束毫秒数
     */
    override val endMs: Long
        get() {
            return trackInfo?.msRange?.endMs ?: -1
        }

    var trackInfo: AudioTrackRequest? = null

    var cacheFile: File? = null
    var cacheStream: RandomAccessFile? = null
    var fetchTask: AudioRangeCache? = null
    var fetchedStream: RandomAccessFile? = null

    override fun close() {
        cacheStream?.safeClose()
        if (fetchedStream != null) {
            fetchedStream?.safeClose()
            // The task's reader is released only when a fetched stream was open, pairing with
            // openRandomAccess in open2.
            fetchTask?.releaseReader()
        }
        cacheStream = null
        fetchedStream = null
    }

    override fun length(): Long {
        // The cached file's size wins when that file exists. Otherwise the task's total length is
        // used, and -1 when neither is known, which seekTo treats as unbounded.
        return if (cacheFile != null && cacheFile!!.exists()) cacheFile!!.length() else fetchTask?.totalLength
                ?: -1
    }

    override fun release() {
        cacheFile?.delete() //临时文件删除掉
        cacheFile = null
        fetchTask?.let { task ->
            var range: LiveAudioRangeItem? = task.firstRange
            // Cancels the fetch job of every range along the link chain, then wakes any thread
            // waiting on the task lock.
            while (range != null) {
                range.fetchJob?.cancel(CancellationException("fetch job is canceled"))
                range = range.link
            }
            synchronized(task.lock) { (task.lock as java.lang.Object).notifyAll() }
        }
        val task = fetchTask
        // The state is checked again inside the lock, so only one caller deletes the task's files
        // and removes it from its data source.
        if (task != null && task.state != AudioRangeCache.STATE_FETCH_ERROR) {
            synchronized(task.lock) {
                if (task.state != AudioRangeCache.STATE_FETCH_ERROR) {
                    task.state = AudioRangeCache.STATE_FETCH_ERROR
                    task.cleanupFiles()
                    task.dataSource.removeItem(task)
                }
            }
        }
    }

    @Synchronized
    @Throws(RemoteException::class, FailToGetAudioException::class)
    override fun prepare() {
        // The service is queried only once, and later calls keep the first track request. It is
        // given a predicate that checks the file cache.
        if (trackInfo == null) {
            trackInfo = trackSource.fetchAudio(
                    true,
                    false, sourceIndex
            ) {
                AudioFileCache.getInstance(context).isCached(it)
            }

            val audioFileCache = AudioFileCache.getInstance(context)
            cacheFile = audioFileCache.getCacheFile(trackInfo!!, false)

            getLogger2().e(
                    "LiveAudioDataSource",
                    "prepare: ${hashCode()}; cacheFile exists: ${cacheFile?.exists()}, trackId: ${trackInfo?.trackId}, url:${trackInfo?.sourceId}"
            )
        }
    }

    override fun read(buff: ByteArray, offset: Int, len: Int): Int {
        val stream = cacheStream
        if (stream != null) {
            return stream.read(buff, offset, len)
        }

        val rangeCache = fetchTask
                ?: throw RuntimeException("you should call open() first!")

        // After more than five errors the task's last error is rethrown.
        if (rangeCache.errorCount > 5) {
            (rangeCache.lastError ?: RuntimeException("")).let { throw it }
        }
        val fetchedStream = fetchedStream!!
        // The position check, range lookup and read share the task's monitor with the range split
        // in seekTo.
        return synchronized(rangeCache) {
            //read range
            val filePointer = fetchedStream.filePointer
            //reach end
            if (filePointer == rangeCache.totalLength) {
                return@synchronized -1
            }

            val range = rangeCache.findRange(filePointer)
            //fetch range link
            if (range.end - filePointer < 307200L) range.link?.fetch()

            when (val state = range.state) {
                LiveAudioRangeItem.STATE_FETCHED -> {
                    // Example: with end 1000 and pointer 900, a 4096-byte request reads 100 bytes,
                    // so the next read moves into the linked range.
                    val maxBytes = (range.end - filePointer).toInt()
                    //then we will touch eof
                    fetchedStream.read(
                            buff,
                            offset,
                            if (len > maxBytes) maxBytes else len
                    )
                }
                else -> {
                    if (state == LiveAudioRangeItem.STATE_READY) {
                        range.fetch()
                    }
                    // Only bytes already downloaded are read. A result of 0 means none are
                    // available yet, while -1 marks the end at totalLength.
                    val bytes = range.availableBytes(filePointer).toInt()
                    if (bytes > 0) {
                        fetchedStream.read(buff, offset, if (bytes > len) len else bytes)
                    } else 0
                }
            }
        }
    }

    override fun seekTo(offset: Long) {
        // Unlike the base class, an offset equal to the length is allowed.
        if (offset < 0 || (length() != -1L && offset > length())) {
            throw EOFException("Seek out of range")
        }
        val stream = cacheStream
        if (stream != null) {
            stream.seek(offset)
            return
        }
        fetchTask?.apply {
            synchronized(this) {
                val li = findRange(offset)
                // A seek to the start of a range fetches that range. Where availableBytes is
                // negative, the range is split instead. Example: a 0–1000 range seeked to 600
                // becomes 0–600, linked to a new 600–1000 range whose fetch starts at once.
                if (li.start == offset) {
                    li.fetch()
                } else if (li.availableBytes(offset) < 0) {
                    val nli = LiveAudioRangeItem(this, offset, li.end)
                    li.end = offset
                    nli.link = li.link
                    li.link = nli
                    nli.fetch()
                }
            }
        }
        fetchedStream?.seek(offset)
    }

    /**
     * 打开该LiveAudioDataSource
     */
    override fun open2() {
        if (trackInfo == null) {
            prepare()
        }
        // The fetch task is reset and awaited up to twice, and a stored lastError counts as a
        // failure.
        if (!cacheFile!!.exists()) {
            val audioFileCache = AudioFileCache.getInstance(context)
            val fetchTask = audioFileCache.getOrCreateItem(audioFetcher, trackSource, trackInfo!!)
            // two attempts; the failure of the last one propagates
            for (i in 1..2) {
                try {
                    fetchTask.reset()
                    fetchTask.awaitReady()
                    fetchTask.lastError?.let { throw it }
                    break
                } catch (e: Throwable) {
                    if (i >= 2) throw e
                    getLogger2().logThrowable(
                            "Basic",
                            "retry: failed in time ${i - 1}",
                            e
                    )
                }
            }
            val audioFetchedStream = fetchTask.openRandomAccess(false)
            // If no fetched stream opens but the cache file now exists, that file is read instead
            // and fetchTask stays unset.
            if (audioFetchedStream == null && cacheFile!!.exists()) {
                cacheStream = RandomAccessFile(cacheFile, "r")
                return
            }
            this.fetchTask = fetchTask
            this.fetchedStream = audioFetchedStream
        } else {
            cacheStream = RandomAccessFile(cacheFile, "r")
        }
    }

    override fun createReader(): AudioRender {
        val CodecAudioRenderer = CodecAudioRenderer(context, this)
        // The volume is 10^(startOffset/10). For example, a startOffset of 3 gives about 2.0, and
        // with no value the factor is about 1.26.
        CodecAudioRenderer.volume = 10.0.pow((trackInfo?.startOffset?.toDouble() ?: 1.0) / 10.0).toFloat()
        return CodecAudioRenderer
    }

    override fun getBufferedRange(ms: Long): Pair<Int, Int>? {
        return null
    }

}
