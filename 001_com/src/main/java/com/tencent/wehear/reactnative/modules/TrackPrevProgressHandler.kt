/*
 * Koin-scope callback that resolves a promise with a track's progress after a playback error. The
 * pending error event from the audio connection is checked against the loaded track and the
 * current position. If it applies, the error offset becomes a percentage of the saved record's
 * duration and the event is cleared. Otherwise progress 0 is sent.
 */
package com.tencent.wehear.reactnative.modules

import android.support.v4.media.MediaMetadataCompat
import app.text.currentPosition
import app.util2.CommonUtils
import app.storage.dao.AlbumPlayRecordDao
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.core.storage.entity.idFromTrackId
import org.koin.core.scope.Scope

class TrackPrevProgressHandler(private val result: WritableMap, private val promise: Promise) :
    (Scope) -> Unit {
    override fun invoke(it: Scope) {
        val audioServiceConnection = it.get<AudioServiceConnection>()
        val errorEvent = audioServiceConnection.errorEvent.value
        val trackId = errorEvent?.trackId ?: ""
        val currentPosition = audioServiceConnection.playerState.value.playbackState.currentPosition
        // All three must hold: a non-blank error track id, that id being the loaded media id, and
        // playback still behind the error offset.
        if (!trackId.isBlank() && trackId == audioServiceConnection.mediaMetadata.value.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) && currentPosition < (errorEvent?.offset ?: 0L)) {
            val albumPlayRecord = CommonUtils.getAppScope().get<AlbumPlayRecordDao>()
                .findAlbumPlayRecordById(
                    idFromTrackId(trackId)
                )
            val duration = albumPlayRecord?.duration ?: -1L
            // A missing record (-1) or a zero duration gives 0.0. Otherwise an offset of 30000
            // with a duration of 120000 gives 25.0.
            val progress = if (duration <= 0) {
                0.0
            } else {
                (errorEvent?.offset?.toInt() ?: 0).toDouble() * 100 / duration
            }
            result.putString("trackId", trackId)
            result.putDouble("progress", progress)
            promise.resolve(result)
            // The event is cleared only here, so a later call sees no pending error.
            audioServiceConnection.errorEvent.value = null
        } else {
            // The track id may be empty when no error event exists.
            result.putString("trackId", trackId)
            result.putInt("progress", 0)
            promise.resolve(result)
        }
    }
}
