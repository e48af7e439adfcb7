/*
 * Caches one audio track in a temp file, downloading it as a linked chain of byte ranges and
 * recording each finished range in an index file so that a later instance can resume. The
 * constructor rebuilds the chain from the index. The first response's headers fix the total length
 * and start a fresh index. writeIndex appends each finished range, and once all ranges are fetched
 * it copies the temp file to dataFile. Shared state is guarded by lock, and the files are deleted
 * only once no reader from openRandomAccess remains.
 */
package app.audio.fetch

import report.EventReports
import app.getLogger2
import app.io.FileUtils
import audio.playback.AudioService2
import audio.playback.AudioTrackRequest
import com.tencent.wehear.audio.domain.ContentFetchException
import okhttp3.Response
import okio.buffer
import okio.sink
import okio.source
import java.io.EOFException
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.atomic.AtomicInteger

class AudioRangeCache(
    internal val dataSource: AudioFileCache,
    internal val fetcher: AudioFetcher,
    entry: AudioTrackRequest,
    private val cacheStore: AudioService2,
    directory: File,
    val dataFile: File,
    private val chunkSize: Int
) {
    private val tempFile = File(directory, entry.audioUniqueKey + ".tmp")
    private val indexFile = File(directory, entry.audioUniqueKey + ".index")
    @Volatile
    internal var totalLength: Long = -1
    /**
     * Guards state changes, the index file and cleanup. It is also the monitor that awaitReady
     * waits on and that onResponseHeaders and onFetchFailed notify.
     */
    internal val lock = Object()
    /**
     * Counts RandomAccessFile handles given out by openRandomAccess and not yet released; the
     * files are kept while it is above zero.
     */
    private val readerCount = AtomicInteger(0)

    /**
     * Moves from STATE_NONE to STATE_FETCH_START once the total length is known, then to
     * STATE_FETCH_FINISHED or STATE_FETCH_ERROR. Checks compare with >=, so the order of the
     * constants matters.
     */
    @Volatile
    internal var state = STATE_NONE

    @Volatile
    internal var entry: AudioTrackRequest = entry

    @Volatile
    var lastError: Throwable? = null

    @Volatile
    var errorCount = 0

    /**
     * Head and tail of the range chain, walked through link. The tail's end is changed to the real
     * length when the first usable response arrives.
     */
    val firstRange: LiveAudioRangeItem

    val lastRange: LiveAudioRangeItem

    init {
        var range: Pair<LiveAudioRangeItem, LiveAudioRangeItem>? = null
        try {
            range = readIndex()
        } catch (e: Throwable) {
            // An index that fails to parse is not trusted, so both the index and the partial data
            // are dropped.
            indexFile.delete()
            tempFile.delete()
            state = STATE_NONE
        }
        if (range == null) {
            // Without an index the length is unknown, so one range runs up to Long.MAX_VALUE until
            // onResponseHeaders sets its end.
            val rng = LiveAudioRangeItem(this, 0, Long.MAX_VALUE)
            range = (rng to rng)
        }
        this.firstRange = range.first
        this.lastRange = range.second

        FileUtils.ensureDir(directory)
        if (!tempFile.exists()) {
            tempFile.createNewFile()
        }
    }


    /**
     * The index holds INDEX_MAGIC as an int, the total length as a long, then one start/end pair
     * of longs per fetched range in the order they finished. Returns null when there is no index
     * or the magic differs; the return inside the inline use leaves readIndex itself.
     */
    private fun readIndex(): Pair<LiveAudioRangeItem, LiveAudioRangeItem>? {
        if (!indexFile.exists()) {
            return null
        }

        val fetched = indexFile.source().buffer().use { input ->
            val magic = input.readInt()
            val targetMagic = INDEX_MAGIC
            if (magic != targetMagic) {
                return null
            }
            totalLength = input.readLong()
            state = STATE_FETCH_START
            var head: LiveAudioRangeItem? = null
            try {
                while (true) {
                    val start = input.readLong()
                    val end = input.readLong()
                    val range = LiveAudioRangeItem(this, start, end, RANGE_STATE_FETCHED)
                    // Pairs arrive in completion order, so insertRange puts each one in start
                    // order and rejects overlaps.
                    head = if (head == null) range else insertRange(head, range)
                }
            } catch (eof: EOFException) {
                // the stored ranges run until the end of the file
            }
            head
        }
        val total = totalLength
        if (fetched != null) {
            var first: LiveAudioRangeItem = fetched
            // For example, fetched [100,200) and [300,400) with total 500 become [0,100),
            // [100,200), [200,300), [300,400), [400,500): the leading gap, the holes and the tail
            // are added as unfetched ranges.
            if (fetched.start > 0) {
                first = LiveAudioRangeItem(this, 0, fetched.start)
                first.link = fetched
            }

            // holes between the fetched ranges
            var prev: LiveAudioRangeItem = fetched
            var next = fetched.link
            while (next != null) {
                if (next.start > prev.end) {
                    val hole = LiveAudioRangeItem(this, prev.end, next.start)
                    prev.link = hole
                    hole.link = next
                }
                prev = next
                next = next.link
            }

            // tail range up to the total length
            var last = prev
            if (prev.end < total) {
                last = LiveAudioRangeItem(this, prev.end, total)
                prev.link = last
            }
            return first to last
        }

        val item = LiveAudioRangeItem(this, 0, total)
        return item to item
    }

    fun cleanupFiles() {
        // STATE_FETCH_ERROR also passes this check. Callers hold lock, so state and the reader
        // count are read together.
        if (state >= STATE_FETCH_FINISHED) {
            if (readerCount.get() <= 0) {
                tempFile.delete()
                indexFile.delete()
            }
        }
    }

    fun reset() {
        lastError = null
        errorCount = 0
    }

    fun awaitReady() {
        // Fetching the first range produces the response whose headers set the length. The call
        // then blocks until that happens or a failure is recorded, so callers must check lastError
        // afterwards.
        firstRange.fetch()
        if (state >= STATE_FETCH_START) {
            return
        }
        synchronized(lock) {
            while (state < STATE_FETCH_START && lastError == null) {
                lock.wait()
            }
        }
    }

    /**
     * A position past every range, such as one beyond the known length, yields the tail.
     */
    fun findRange(position: Long): LiveAudioRangeItem {
        var range: LiveAudioRangeItem? = firstRange
        while (range != null) {
            if (range.start <= position && range.end > position) {
                return range
            }
            range = range.link
        }
        return lastRange
    }

    /**
     * Keeps the chain sorted by start and returns the head, which may be new. With head [100,200),
     * [0,100) becomes the new head, [200,300) goes after it, and [150,250) throws.
     */
    private fun insertRange(head: LiveAudioRangeItem, range: LiveAudioRangeItem): LiveAudioRangeItem {
        if (range.end <= head.start) {
            range.link = head
            return range
        }
        if (range.start < head.end) {
            throw RuntimeException("range overlay")
        }
        var prev = head
        var next = head.link
        while (next != null && next.start <= range.start) {
            prev = next
            next = next.link
        }
        if (range.start < prev.end || next != null && range.end > next.start) {
            throw RuntimeException("range overlay")
        }
        prev.link = range
        range.link = next
        return head
    }

    /**
     * Drives the whole download by polling each range every 100 ms until it is fetched. progress
     * gets a fraction of totalLength, 0.001 at the start, plus the latest error, and returning
     * false stops early. The method returns true only if it ends with no error.
     */
    fun downloadWithProgress(progress: ((progress: Float, error: Throwable?) -> Boolean)): Boolean {
        reset()
        progress(0.001f, null)
        awaitReady()
        if (lastError != null) {
            progress(0f, lastError)
            return false
        }
        var totalRead = 0L
        var range: LiveAudioRangeItem? = firstRange
        val total = totalLength
        while (range != null) {
            while (range!!.state != RANGE_STATE_FETCHED) {
                range.fetch()
                // Partial progress is the bytes of the earlier ranges plus what this range reports
                // as available from its start.
                val cached = totalRead + range.availableBytes(range.start)
                if (!progress(cached / total.toFloat(), lastError)) {
                    return false
                }
                if (lastError != null) {
                    return false
                }
                Thread.sleep(100)
            }
            totalRead += range.end - range.start
            progress(totalRead / total.toFloat(), null)
            range = range.link
        }

        progress(1f, lastError)
        return lastError == null
    }

    internal fun onFetchFailed(item: LiveAudioRangeItem, e: Throwable) {
        var err = e
        getLogger2().logW(
            "LiveAudioEditor",
            "${entry.cacheKey()} range(${item.start}-${item.end}) fetch failed",
            e
        )
        // FetchCoroutine throws -1016 for an unsuccessful response, so the audio is requested
        // again to see whether its key changed.
        if (err is ContentFetchException && err.code == -1016) {
            try {
                val newUrl = cacheStore.fetchAudio(
                    withCaching = false,
                    canRetry = false,
                    quality = chunkSize,
                    caching = { ptr -> dataSource.isCached(ptr) }
                )
                // A different unique key means the cached bytes belong to other content, so this
                // cache is marked failed and dropped. With the same key only entry is replaced.
                if (newUrl.audioUniqueKey != entry.audioUniqueKey) {
                    synchronized(lock) {
                        state = STATE_FETCH_ERROR
                        cleanupFiles()
                    }
                    dataSource.removeItem(this)
                } else {
                    entry = newUrl
                }
            } catch (re: Throwable) {
                err = re
            }
        }
        // The error is recorded under lock and waiters are woken, so awaitReady and
        // downloadWithProgress can see it.
        synchronized(lock) {
            ++errorCount
            lastError = err
            lock.notifyAll()
        }
    }

    /**
     * Called for a range whose bytes are all written. It appends the range's start and end to the
     * index, then checks whether every range in the chain is fetched.
     */
    fun writeIndex(range: LiveAudioRangeItem) {
        synchronized(lock) {
            indexFile.sink(append = true).buffer().use { output ->
                output.writeLong(range.start)
                output.writeLong(range.end)
                output.flush()
            }
        }

        var next: LiveAudioRangeItem? = firstRange
        while (next != null && next.state == RANGE_STATE_FETCHED) {
            next = next.link
        }

        if (next != null) {
            return
        }
        getLogger2().e("LiveAudioEditor", "${entry.cacheKey()} fetch finished.")

        try {
            // The copy is tried twice, and a second failure is rethrown.
            for (n in 1..2) {
                try {
                    copyToDist()
                    break
                } catch (t: Throwable) {
                    if (n >= 2) {
                        throw t
                    }
                    getLogger2().logW("Basic", "retry: failed in time ${n - 1}", t)
                }
            }
            synchronized(lock) {
                state = STATE_FETCH_FINISHED
                cleanupFiles()
            }
            dataSource.removeItem(this@AudioRangeCache)
        } catch (e: Throwable) {
            // A partial or mismatched dataFile is removed so that it is never taken as complete.
            dataFile.delete()
            throw e
        }
    }

    private fun copyToDist() {
        tempFile.copyTo(target = dataFile, overwrite = true)
        val size = dataFile.length()
        // Only lengths are compared. A mismatch is reported as a CopyToDistFailed event and fails
        // the copy.
        if (tempFile.length() != size) {
            dataFile.delete()
            val msg = "copy file(${entry.trackId}) size not match: download size = ${tempFile.length()}, dist length: $size"
            uploadReport("CopyToDistFailed", msg)
            throw RuntimeException(msg)
        }
    }

    private fun uploadReport(eventName: String, message: String) {
        val listener = EventReports.reporter
        listener?.onEvent("LiveAudioEditor", eventName, message, 1)
    }

    fun onResponseHeaders(item: LiveAudioRangeItem, resp: Response) {
        // Only the first response that reaches this point sets the length; later ranges return at
        // once.
        if (state >= STATE_FETCH_START) {
            return
        }

        var len = -1L
        val range = resp.header("Content-Range")
        if (!range.isNullOrEmpty()) {
            // A header such as bytes 0-99/1000 yields 1000 from the part after the slash. A
            // non-numeric total such as * falls back to Content-Length.
            val ranges = range.split("/")
            if (ranges.size == 2) {
                len = ranges[1].toLongOrNull() ?: -1
            }
        }
        if (len == -1L) {
            resp.header("Content-Length")?.let {
                len = it.toLongOrNull() ?: -1
            }
        }

        getLogger2().e("LiveAudioEditor", "fetch audio ${item.cache.entry.cacheKey()}[${item.start}-${item.end}], length: $len, key: ${item.cache.entry.audioUniqueKey}")
        val finalLength = len
        // With no usable length the state stays at STATE_NONE, and awaitReady keeps waiting.
        if (finalLength == -1L) {
            return
        }

        synchronized(lock) {
            // Checked again under lock, because two responses may pass the unlocked check at the
            // same time.
            if (state >= STATE_FETCH_START) {
                return
            }

            lastRange.end = finalLength
            totalLength = finalLength
            state = STATE_FETCH_START
            // Truncates any previous index and writes a fresh header; writeIndex appends the
            // ranges later.
            indexFile.sink().buffer().use { out ->
                out.writeInt(INDEX_MAGIC)
                out.writeLong(finalLength)
                out.flush()
            }
            lock.notifyAll()
        }
    }

    /**
     * Pairs with openRandomAccess; the last release deletes the files once the download has
     * finished.
     */
    fun releaseReader() {
        val current = readerCount.decrementAndGet()

        if (current <= 0) {
            synchronized(lock) {
                cleanupFiles()
            }
        }
    }

    companion object {
        /** First int of every index file; an index that starts otherwise is ignored. */
        const val INDEX_MAGIC = 0x57484958
        const val STATE_NONE = 0
        const val STATE_FETCH_START = 1
        const val STATE_FETCH_FINISHED = 2
        const val STATE_FETCH_ERROR = 3

        // state of a range whose bytes are all in the temp file
        private const val RANGE_STATE_FETCHED = 3
    }

    fun openRandomAccess(write: Boolean): RandomAccessFile? {
        // Checked without the lock first, then again under it. Once finished, the data lives in
        // dataFile and the temp file may already be gone.
        if (state >= STATE_FETCH_FINISHED) {
            return null
        }
        synchronized(lock) {
            if (state >= STATE_FETCH_FINISHED) {
                return null
            }
            if (!tempFile.exists()) {
                return null
            }
            // Counted under lock before the file is opened, so cleanupFiles cannot delete the file
            // in between.
            readerCount.incrementAndGet()
            return RandomAccessFile(tempFile, if (write) "rw" else "r")
        }
    }
}
