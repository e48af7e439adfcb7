/*
 * Handles a next-track request from React Native. When playlist id, playlist type, albumId and
 * trackId are all present, it restarts playback through the callback's playFromRN. When any of
 * them is missing, it falls back to a plain skip on the transport controls. All work runs in a
 * coroutine on the session from getSessionOrNull, so a null session drops the request. After
 * playFromRN returns, handleNextTrackInPlaying is started on Dispatchers.Default through
 * concurrentShare.
 */
package com.tencent.wehear.reactnative.modules

import app.cache.album.getTrackListVO
import app.central.CacheService
import org.koin.core.scope.Scope
import app.getSessionOrNull
import app.util2.CommonUtils
import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.reactnative.ext.getStringSafe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NextTrackCommand(
    private val callback: CallNativeMethodWithoutCallback,
    private val params: ReadableMap?
) : Function2<AudioServiceConnection, Scope, Unit> {
    override fun invoke(
        connection: AudioServiceConnection,
        scope: Scope
    ) {
        getSessionOrNull()?.launch {
            val playlistId = callback.getPlayListIdSafe(params)
            val playlistType = callback.getPlayListTypeSafe(params)
            val albumId = params?.getStringSafe("albumId")
            val trackId = params?.getStringSafe("trackId")

            // Blank counts as missing, so an empty albumId takes the skip path just as null params
            // do.
            if (playlistId.isNullOrBlank()
                || playlistType.isNullOrBlank()
                || albumId.isNullOrBlank()
                || trackId.isNullOrBlank()
            ) {
                if (connection.connected.value) {
                    connection.getTransportControls().skipToNext()
                } else {
                    // When disconnected, only a reconnect is attempted and no skip is issued in
                    // this call.
                    connection.tryReconnect()
                }
                return@launch
            }

            // Only default-keyed playlist types read the cached track list; its version becomes
            // playPosition, or 0 when nothing is cached.
            val playPosition = if (CommonUtils.isDefaultKey(playlistType)) {
                scope.get<CacheService>().getTrackListVO(playlistId)?.version ?: 0L
            } else {
                0L
            }

            callback.playFromRN(connection, trackId, albumId, playlistId, playlistType, playPosition) {
                // 执行 "前往下一曲" 指令
                putLong("seek_position", -2L)
                putInt("start_extra_action", 1)
            }

            // This child coroutine does not delay the outer block, which has nothing left to run
            // after it.
            launch((Dispatchers.Default)) {
                callback.concurrentShare.cancelPreviousThenRun("handleNextTrackInPlaying") {
                    callback.handleNextTrackInPlaying(scope, playlistId, albumId, playlistType, trackId)
                }
            }
        }
    }
}
