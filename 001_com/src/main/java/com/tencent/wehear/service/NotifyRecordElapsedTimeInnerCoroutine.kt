/*
 * Publishes the key and elapsed time as a TrackRef on the audio connection's errorEvent,
 * overwriting its current value.
 */
package com.tencent.wehear.service

import app.audio.playback.TrackRef
import com.tencent.wehear.audio.service.AudioServiceConnection
import org.koin.core.scope.Scope

suspend fun Scope.notifyRecordElapsedTimeInner(
    key: String,
    elapsedTime: Long
) {
    get<AudioServiceConnection>().errorEvent.value =
        TrackRef(
            trackId = key,
            offset = elapsedTime
        )
}
