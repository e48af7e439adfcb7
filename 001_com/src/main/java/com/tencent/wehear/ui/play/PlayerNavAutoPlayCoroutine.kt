/*
 * Asks MineService whether the requested track may be played, passing the nav view's current
 * position and duration. Playback starts through the audio connection only when that check returns
 * true.
 */
package com.tencent.wehear.ui.play

import android.os.Bundle
import app.central.AppLoggers
import app.util2.CommonUtils
import com.tencent.wehear.service.GlobalBtnService
import com.tencent.wehear.service.MineService

suspend fun autoPlay(navView: PlayerNavView, playRequest: GlobalBtnService.PlayingState, extras: Bundle) {
    // Both values fall back to 0 when the nav view has no play info, so an empty player passes
    // position 0 and duration 0.
    val position = navView.playInfo?.playbackState?.position ?: 0L
    val duration = navView.playInfo?.duration ?: 0L
    AppLoggers.defaultLogger.i("PlayNavView", "auto play logic, position = $position, duration=$duration")
    val albumId = playRequest.playlist.id
    val albumType = playRequest.playlist.type
    val mineService = CommonUtils.appScope.get(MineService::class, null, null) as MineService
    // The album id falls back to the playlist id when the request carries no album.
    val success = mineService.handleNeedAuthPlay(
        position,
        duration,
        playRequest.album?.id ?: albumId,
        albumId,
        albumType,
        playRequest.trackId
    )
    if (success) {
        navView.audioConnectionOf().play2(playRequest.trackId, extras)
    }

}
