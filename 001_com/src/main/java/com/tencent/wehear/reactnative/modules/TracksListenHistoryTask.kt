/*
 * Builds a map from track id to listening progress for a React promise, querying play records in
 * batches of 500 through AlbumLocalService. Each record gives a progress percentage, a duration
 * divided by 1000 and a finish flag. Any exception, including from the queries, rejects the
 * promise instead of resolving it.
 */
package com.tencent.wehear.reactnative.modules

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.tencent.wehear.core.storage.entity.idFromTrackId
import com.tencent.wehear.service.AlbumLocalService

class TracksListenHistoryTask(
    private val trackIds: ArrayList<Any?>,
    private val albumService: AlbumLocalService,
    private val promise: Promise
) {
    companion object {
        private const val BATCH_SIZE = 500
    }

    suspend fun run() {
        try {
            val result = Arguments.createMap()
            // 分批查询
            for (batchStart in 0 until trackIds.size step BATCH_SIZE) {
                // The end index is clamped to the list size, e.g. 1200 ids give the ranges 0–500,
                // 500–1000 and 1000–1200.
                val records = queryChunk(batchStart, minOf(batchStart + BATCH_SIZE, trackIds.size))
                // 处理结果
                records.forEach { history ->
                    val total = history.duration.let { if (it == 0L) Long.MAX_VALUE else it }
                    // A zero duration became Long.MAX_VALUE above, so it divides to 0 instead of
                    // throwing; e.g. elapsed 30000 of 120000 gives 25, and the result is clamped
                    // to 0–100.
                    val progress = (history.elapsedTime * 100 / total).coerceAtLeast(0).coerceAtMost(100)
                    val isFinish = if (history.playEnd) 1 else 0
                    val listenHistory = Arguments.createMap()
                    listenHistory.putInt("progress", progress.toInt())
                    // Integer division truncates, e.g. 90500 becomes 90.
                    listenHistory.putInt("duration", (history.duration / 1000).toInt())
                    listenHistory.putInt("isFinish", isFinish)
                    // A record with the same trackId as an earlier one overwrites its entry.
                    result.putMap(history.trackId, listenHistory)
                }
            }

            promise.resolve(result)
        } catch (e: Throwable) {
            promise.reject(e)
        }
    }

    /**
     * Every element must be a String; any other type throws ClassCastException here, which run's
     * catch turns into a rejection.
     */
    private suspend fun queryChunk(from: Int, to: Int) =
        albumService.queryPlayRecordSimples(
            trackIds.subList(
                from,
                to
            ).map { it as String }
        )
}
