/*
 * Handles a play command from React Native, as a function that takes the audio service connection
 * and a dependency scope. Work runs in a coroutine on the current session, and nothing happens
 * when there is no session. The code either starts the requested track through playFromRN or
 * resumes whatever track is already loaded.
 */
package com.tencent.wehear.reactnative.modules

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.cache.album.getTrackListVO
import app.getSessionOrNull
import app.central.CacheService
import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.reactnative.ext.getStringSafe
import org.koin.core.scope.Scope
import kotlinx.coroutines.launch
import app.util2.CommonUtils

class PlayerCommandAudioAction(private val callback: CallNativeMethodWithoutCallback,
                               private val params: ReadableMap) : (AudioServiceConnection, Scope) -> Unit {
    override fun invoke(audio: AudioServiceConnection, scope: Scope) {
        // Ids are read inside the coroutine, so a missing session skips the whole command.
        getSessionOrNull()?.launch {
            val playListId = callback.getPlayListIdSafe(params)
            val playListType = callback.getPlayListTypeSafe(params)
            val albumId = params.getStringSafe("albumId")
            val trackId = params.getStringSafe("trackId")

            // A new play starts only when all four ids are non-blank and the track is not the one
            // already loaded in the paused state. For example, when trackId matches the loaded
            // media id and the state is STATE_PAUSED, control falls to the resume branch.
            if (playListId != null && !playListId.isBlank()
                && playListType != null && !playListType.isBlank()
                && albumId != null && !albumId.isBlank()
                && trackId != null && !trackId.isBlank()
                && (audio.mediaMetadata.value.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != trackId || audio.playbackState.value.state != PlaybackStateCompat.STATE_PAUSED)) {
                // For a playlist type that is not a default key, 0 is passed. Otherwise the cached
                // track list version is passed, or 0 when the cache has no track list for that
                // playlist.
                val position = if (!CommonUtils.isDefaultKey(playListType)) {
                    0L
                } else {
                    val cacheService = scope.get(CacheService::class, null, null) as CacheService
                    val vo = cacheService.getTrackListVO(playListId)
                    vo?.version ?: 0L
                }

                // The trailing block fills the extras bundle and puts a fixed -2 under
                // "seek_position".
                callback.playFromRN(audio, trackId, albumId, playListId, playListType, position){
                    putLong("seek_position", -2L)
                }
            } else {
                // Nothing new to play, or the requested track is already loaded and paused: resume playback
                if (!audio.mediaMetadata.value.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).isNullOrEmpty()
                    && audio.playInterceptor?.invoke(audio.mediaMetadata.value.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!, Bundle()) == true) {
                    // When the play interceptor returns true for the loaded media id, it has taken
                    // over, so no resume is sent.
                    return@launch
                }
                // play() is sent only over a live connection. When disconnected, only a reconnect
                // is attempted, and no play is issued here.
                if (audio.connected.value) {
                    audio.getTransportControls().play()
                } else {
                    audio.tryReconnect()
                }
            }
        }
    }
}
