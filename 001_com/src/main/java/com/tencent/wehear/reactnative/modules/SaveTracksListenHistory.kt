/*
 * Saves a batch of per-track listen times on the IO dispatcher. Resolves the promise with a map
 * whose success field is 1 or 0.
 */
package com.tencent.wehear.reactnative.modules

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.service.AlbumLocalService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 批量保存音频听过的时间历史
 */
internal suspend fun CallNativeMethodWithCallBack.saveTracksListenHistory(promise: Promise, trackHistorys: ReadableMap, albumService: AlbumLocalService) {
    try {
        val result = Arguments.createMap().apply {
            val result = withContext(Dispatchers.IO) {
                saveTracksListenHistorySucc(trackHistorys, albumService)
            }
            // The helper returns null when no entry qualified. The !! then throws, and the catch
            // rejects the promise instead of resolving 0.
            putInt("success", if (result!!) 1 else 0)
        }
        promise.resolve(result)
    } catch (t: Throwable) {
        // Exceptions raised inside the apply block also land here.
        promise.reject(t)
    }
}
