/*
 * Starts playback of a track for a React Native call after working out its album and playlist
 * order. The work runs in a coroutine on the current session, so nothing happens when no session
 * exists. The resolved ids go to callback.playFromRN, and its trailing block adds a seek position
 * in milliseconds.
 */
package com.tencent.wehear.reactnative.modules

import app.getSessionOrNull
import app.cache.album.getTrackListVO
import app.cache.album.getTrackVO
import app.central.CacheService
import app.util2.CommonUtils
import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.reactnative.ext.getIntSafe
import kotlinx.coroutines.launch
import org.koin.core.scope.Scope

class PlayerCommandToNative11(
    private val albumId: String?,
    private val trackId: String,
    private val playListType: String,
    private val playListId: String,
    private val callback: CallNativeMethodWithoutCallback,
    private val params: ReadableMap
) :
    Function2<AudioServiceConnection, Scope, Unit> {
    override fun invoke(con: AudioServiceConnection, scope: Scope) {
        getSessionOrNull()?.launch {
            // A null or blank albumId falls back to the cached track's album. If the track or its
            // album is not cached, the launch ends without playing.
            val finalAlbumId = if (!albumId.isNullOrBlank()) {
                albumId
            } else {
                val track = scope.get<CacheService>().getTrackVO(trackId)
                track?.info?.albumId ?: return@launch
            }
            // Only default-key playlist types use the cached list's version. A missing list, like
            // any other type, yields 0.
            val orderChoice = if (CommonUtils.isDefaultKey(playListType)) {
                scope.get<CacheService>().getTrackListVO(playListId)?.version ?: 0L
            } else {
                0L
            }
            callback.playFromRN(
                con,
                trackId,
                finalAlbumId,
                playListId,
                playListType,
                orderChoice
            ) {
                val seekTime = params.getIntSafe("seekTime", -1)
                // An explicit seekTime in seconds wins, so 12 becomes 12000. Otherwise a pending
                // seek saved for this same trackId is used, converted the same way, and in all
                // other cases the value is -2.
                val seekPosition: Long = when {
                    seekTime >= 0 -> {
                        seekTime.toLong() * 1000
                    }
                    callback.unHandleSeekInfo?.first == trackId -> {
                        callback.unHandleSeekInfo?.second?.toLong()?.times(1000) ?: -2
                    }
                    else -> -2
                }

                putLong("seek_position", seekPosition)
            }
        }
    }
}
