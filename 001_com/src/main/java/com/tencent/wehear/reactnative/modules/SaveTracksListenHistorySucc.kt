/*
 * Walks every key of the track-to-time map and sends each in-range time to the album service.
 * Returns the last update's result.
 */
package com.tencent.wehear.reactnative.modules

import app.hear.jsontype.AlbumJsonType
import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.service.AlbumLocalService

internal suspend fun CallNativeMethodWithCallBack.saveTracksListenHistorySucc(trackHistorys: ReadableMap, albumService: AlbumLocalService): Boolean? {
    var result: Boolean? = null
    val trackHistorysIterator = trackHistorys.keySetIterator()
    while (trackHistorysIterator.hasNextKey()) {
        val trackId = trackHistorysIterator.nextKey()
        val time = trackHistorys.getIntSafe(trackId)
        // Times outside 1..100, such as 0 or 150, are skipped and leave result unchanged.
        if (time in 1..100) {
            result = albumService.updateTrackListenElapseTime(
                trackId,
                time,
                false,
                "",
                0L,
                "",
                AlbumJsonType.name
            )
        }
    }
    // Null when no entry qualified, including an empty map. Otherwise only the last qualifying
    // update's outcome is returned, and earlier outcomes are overwritten.
    return result
}
