/*
 * Handles a play request from React Native. It checks the connection's current media item and
 * playback state, then either seeks in place, defers the seek, or starts the track with playlist
 * extras. That playback work runs only when a session exists. Separately, a seekEnd event is
 * always sent back to the React Native app after 300 ms, even if no playback work ran.
 */
package com.tencent.wehear.reactnative.modules

import android.os.Bundle
import app.audio.connect.PlayListKey
import app.cache.album.getTrackListVO
import app.central.CacheService
import of.AppScope
import app.getSessionOrNull
import bundles.putPlayListInfo
import app.text.isPlayingOrBuffering
import app.util2.CommonUtils
import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.reactnative.WHPlayerCommand
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.ext.getDoubleSafe
import com.tencent.wehear.reactnative.sendRNJSEvent
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.scope.Scope

internal class PlayerCommandToNativeLambda(
    private val autoPlay: Boolean,
    private val trackId: String,
    private val playListType: String,
    private val playListId: String,
    private val seekTime: Int,
    private val callback: CallNativeMethodWithoutCallback,
    private val albumId: String,
    private val params: ReadableMap,
    private val rnAppId: Int
) : Lambda<Unit>(2), (AudioServiceConnection, Scope) -> Unit {

    override fun invoke(connection: AudioServiceConnection, scope: Scope) {
        getSessionOrNull()?.launch {
            // Stays 0 unless a cached track list for a default-key playlist supplies its version.
            var version = 0L
            if (!autoPlay) {
                // Without autoplay, the seek applies at once only if the requested track is
                // already the current media item; seekTime is in seconds, so 12 becomes 12000 ms.
                if (connection.mediaMetadata.value.getString("android.media.metadata.MEDIA_ID") == trackId) {
                    connection.seekTo2(seekTime * 1000L)
                    return@launch
                }
                // Remember the seek until the requested track becomes current
                callback.unHandleSeekInfo = Pair(trackId, seekTime)
                return@launch
            }
            // With autoplay, a matching track that is already playing or buffering is only
            // repositioned; a matching but paused track falls through and is started again through
            // play2.
            if (connection.mediaMetadata.value.getString("android.media.metadata.MEDIA_ID") == trackId &&
                connection.playbackState.value.isPlayingOrBuffering
            ) {
                connection.seekTo2(seekTime * 1000L)
                return@launch
            }
            if (CommonUtils.isDefaultKey(playListType)) {
                val cacheService = scope.get<CacheService>()
                val trackList = cacheService.getTrackListVO(playListId)
                if (trackList != null) {
                    version = trackList.version
                }
            }
            val extras = Bundle()
            putPlayListInfo(extras, PlayListKey(playListId, playListType, albumId, version))
            // A missing or non-positive speed, with -1.0 as the default, leaves the speed key out
            // of the extras.
            val speed = params.getDoubleSafe("speed", -1.0)
            if (speed > 0.0) {
                extras.putFloat("speed", speed.toFloat())
            }
            // The start position goes in the extras in milliseconds, using the same conversion as
            // the seek paths.
            extras.putLong("seek_position", seekTime * 1000L)
            connection.play2(trackId, extras)
        }
        // Runs in its own scope, so the delayed event neither waits for nor depends on the session
        // coroutine above.
        AppScope.launch {
            delay(300L)
            sendRNJSEvent(
                WRRCTNativeEvent.createPlayerCommandToRNEvent(
                    WHPlayerCommand.seekEnd,
                    rnAppId,
                    albumId,
                    trackId,
                    playListId,
                    playListType,
                    null,
                    seekTime
                )
            )
        }
    }
}
