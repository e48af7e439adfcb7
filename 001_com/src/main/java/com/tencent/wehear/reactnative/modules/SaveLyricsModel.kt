/*
 * Saves a lyrics model on the IO dispatcher and settles the React Native promise with the outcome.
 */
package com.tencent.wehear.reactnative.modules

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.service.AlbumLocalService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CallNativeMethodWithCallBack.saveLyricsModel(promise: Promise, params: ReadableMap, albumService: AlbumLocalService, trackId: String) {
    try {
        // A false result from the task means nothing was saved.
        val success = withContext(Dispatchers.IO) { SaveLyricsModelSuccTask(params, albumService, trackId).run() }
        if (success) {
            promise.resolve(1)
        } else {
            // A false result rejects with an error instead of resolving 0.
            promise.reject(RuntimeException("data is empty"))
        }
    } catch (t: Throwable) {
        // Exceptions from the task also reject the promise.
        promise.reject(t)
    }
}
