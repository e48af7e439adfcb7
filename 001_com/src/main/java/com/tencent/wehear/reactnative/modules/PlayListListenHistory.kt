/*
 * Resolves a React Native promise with where listening stopped in a play list. The stored record
 * is looked up on the IO dispatcher through trackRecordInfo. If it has an album play record, that
 * record fills a map with the track, whole progress percent, duration and last play time in
 * seconds, plus the play list record's version.
 */
package com.tencent.wehear.reactnative.modules

import app.getLogger2
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.tencent.wehear.service.AlbumLocalService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CallNativeMethodWithCallBack.playListListenHistory(promise: Promise, playListId: String, playListType: String, albumService: AlbumLocalService) {
    try {
        val map = Arguments.createMap()
        val rn = withContext(Dispatchers.IO) {
            withContext(Dispatchers.IO) {
                trackRecordInfo(albumService, playListId)
            }.let {
                val record = it?.albumPlayRecord
                // Logged at error level on every call, whether or not a record was found.
                getLogger2().e(TAG, "getAlbumListenHistory: playListId=$playListId, playListType=$playListType, res ${record}, ${it?.playListRecord}")
                // When either the result or its album play record is null, the map stays empty and
                // is still resolved below.
                if (it != null && record != null) {
                    // avoid dividing by a zero duration
                    val duration = if (record.duration == 0L) { Long.MAX_VALUE } else { record.duration }

                    // A whole percentage: 30000 of 120000 gives 25; with the Long.MAX_VALUE
                    // substitute it is 0.
                    val progress = record.elapsedTime * 100 / duration

                    map.putString("trackId", record.trackId)
                    map.putInt("progress", progress.toInt())
                    // Truncating division turns milliseconds into whole seconds before narrowing
                    // to Int, so 125999 becomes 125.
                    map.putInt("duration", (record.duration / 1000).toInt())
                    // updateTime is divided by 1000 the same way as duration before being narrowed
                    // to Int.
                    map.putInt("lastPlayTime", (record.updateTime / 1000).toInt())
                    map.putInt("version", it.playListRecord.version.toInt())
                }
            }
            true
        }
        if (rn) {
            promise.resolve(map)
        } else {
            promise.reject(RuntimeException("data is empty"))
        }
    } catch (e: Throwable) {
        promise.reject(e)
    }
}
