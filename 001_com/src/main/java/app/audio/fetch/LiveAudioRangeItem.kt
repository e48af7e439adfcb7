/*
 * Downloads one byte range of a track into the file owned by its AudioRangeCache and tells readers
 * how much of that range they may read. fetch moves the item from READY to IN_PROGRESS under lock,
 * then a coroutine on the IO dispatcher opens the file, requests the range through cache.fetcher,
 * writes the body at offset start and counts the bytes in written. On success the item becomes
 * FETCHED and cache.writeIndex records it. On any failure it returns to READY and
 * cache.onFetchFailed is told. availableBytes combines state, written and the range bounds to give
 * readers a byte count.
 */
package app.audio.fetch

import app.getLogger2
import app.util.safeClose
import com.tencent.wehear.audio.domain.ContentFetchException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * HTTP 请求返回的单个分片（Range）
 * 状态：
 *  - READY：尚未下载
 *  - IN_PROGRESS：任务下载中
 *  - FETCHED：该分片的文件内容已就绪
 */
class LiveAudioRangeItem(
    internal val cache: AudioRangeCache,
    val start: Long,
    var end: Long,
    internal var state: Int = STATE_READY
) {
    /** 关联的分片 */
    var link: LiveAudioRangeItem? = null
    /** 获取音频的任务 */
    var fetchJob: Job? = null
    /**
     * 已写入文件的字节数
     */
    var written = 0L
    val lock = Object()

    /**
     * 执行 HTTP 请求，拉取断点范围内的数据
     */
    fun fetch() {
        // The check and the switch to IN_PROGRESS happen under one lock, so only one caller
        // launches a job; repeat calls while downloading or after FETCHED return at once.
        synchronized(lock) {
            if (state == STATE_FETCHED || state == STATE_IN_PROGRESS) {
                return
            }
            this.state = STATE_IN_PROGRESS
        }
        val job = GlobalScope.launch(Dispatchers.IO) {
            // If no file can be opened, the state goes back to READY so a later fetch can try
            // again.
            val writeFile = cache.openRandomAccess(true) ?: run {
                setState(this@LiveAudioRangeItem, STATE_READY)
                return@launch
            }
            try {
                val startTime = System.currentTimeMillis()
                val response = cache.fetcher.fetch(cache.entry.url!!, this@LiveAudioRangeItem)
                val body = response.body ?: throw RuntimeException("body is empty")
                if (!isActive) {
                    body.close()
                    setState(this@LiveAudioRangeItem, STATE_READY)
                    return@launch
                }
                // Reset before writing, because an earlier failed attempt may have left a count.
                written = 0L
                cache.onResponseHeaders(this@LiveAudioRangeItem, response)
                // A Content-Range header is taken to mean the body begins at start; without it the
                // body is read from byte 0 and the bytes before start are skipped.
                val hasRange = !response.header("Content-Range").isNullOrBlank()
                val buffer = ByteArray(4096)
                writeFile.seek(start)
                body.source().use {
                    var length = it.read(buffer, 0, 4096)
                    var offset = 0
                    while (length >= 0) {
                        if (length > 0) {
                            offset += length
                            if (!hasRange && start > 0) {
                                // 服务端未按 Range 返回时，跳过 start 之前的数据
                                if (offset > start) {
                                    // Worked example: start=1000 and the first 4096-byte chunk
                                    // brings offset to 4096, so rightRemain=3096 and
                                    // buffer[1000..4096) is written; on the next chunk offset=8192
                                    // gives rightRemain=4096, the whole chunk.
                                    val rightRemain = (offset - start - written).toInt()
                                    writeFile.write(buffer, length - rightRemain, rightRemain)
                                    written += rightRemain.toLong()
                                }
                            } else {
                                writeFile.write(buffer, 0, length)
                                written += length.toLong()
                            }
                            // Chunks are written whole, so written can pass end-start by up to one
                            // buffer before the loop stops.
                            if (written > end - start) {
                                break
                            }
                        }
                        // Throwing here sends a cancelled job to the catch block, which resets the
                        // state to READY and reports the failure.
                        if (!isActive) {
                            throw RuntimeException("not active")
                        }
                        length = it.read(buffer, 0, 4096)
                    }
                    setState(this@LiveAudioRangeItem, STATE_FETCHED)
                    cache.writeIndex(this@LiveAudioRangeItem)
                }
                getLogger2()
                    .e(LOG_TAG, "fetch audio[$start-$end] time: ${(System.currentTimeMillis() - startTime)};")
            } catch (throwable: Throwable) {
                setState(this@LiveAudioRangeItem, STATE_READY)
                @Suppress("IfThenToElvis")
                if (throwable is ContentFetchException) {
                    cache.onFetchFailed(this@LiveAudioRangeItem, throwable)
                } else {
                    cache.onFetchFailed(
                        this@LiveAudioRangeItem,
                        ContentFetchException(
                            -1012,
                            throwable.message ?: "fetch failed.",
                            throwable
                        )
                    )
                }
            } finally {
                writeFile.safeClose()
                cache.releaseReader()
            }
        }
        // Keeps the launched Job; cancelling it is seen by the isActive checks inside the
        // coroutine.
        fetchJob = job
    }

    /**
     * @param position 当前是在 file 中的字节读取位置
     * @return 可读取字节的数量
     */
    fun availableBytes(position: Long): Long {
        // READY gives 0, IN_PROGRESS is limited by written, and any other state is measured up to
        // end.
        return when (state) {
            STATE_IN_PROGRESS -> {
                availableBytesInProgress(position)
            }
            STATE_READY -> {
                0L
            }
            else -> {
                availableBytesFetched(position)
            }
        }
    }

    private fun availableBytesFetched(position: Long): Long {
        // Example: end=5000 and position=4000 give 1000; a position past end gives 0.
        return maxOf(end - position, 0L)
    }

    /**
     * 下载中时，可读数量不超过已写入的部分，也不超过分片长度
     */
    private fun availableBytesInProgress(position: Long): Long {
        val alreadyReadBytes: Long = position - start
        // Example: start=1000, written=3096 and position=2000 give 2096, capped at the range
        // length end-start.
        val maxWriteAndRead: Long = min(written - alreadyReadBytes, end - start)
        return maxOf(maxWriteAndRead, 0L)
    }

    companion object {
        private const val LOG_TAG = "LiveAudioRangeItem"

        const val STATE_READY = 1
        const val STATE_IN_PROGRESS = 2
        const val STATE_FETCHED = 3

        /**
         * Writes take the same lock that fetch uses for its check.
         */
        private fun setState(item: LiveAudioRangeItem, newState: Int) {
            synchronized(item.lock) {
                item.state = newState
            }
        }
    }
}
