/*
 * Loads a track's TTS info within twenty seconds, logging and returning false on timeout or any
 * other failure.
 */
package com.tencent.wehear.service

import app.central.AppLoggers
import kotlinx.coroutines.withTimeout

suspend fun AlbumLocalService.fetchTrackSttOrFalse(albumTrackId: String): Boolean {
    return try {
        withTimeout(20000) {
            loadTtsInfoInner(albumTrackId)
        }
    } catch (e: Throwable) {
        AppLoggers.defaultLogger.e("AlbumHostService", "fetchTrackSTT track stt failed.", e)
        false
    }
}
