/*
 * Gathers the wallet's remaining and today's listen seconds, the member info, the playing item's
 * pay type and the ad-free playback state. It passes these with today's consumed free time to the
 * service's timer handling. It then re-reports the current player state.
 */
package com.tencent.wehear.service

import com.tencent.wehear.core.central.SyvoDexInfo
import playback.isPlayingAdFree

/**
 * 更新时间钱包
 */
internal class SyvoDexUpdater(private val service: MineService) {

    /**
     * Must be set before run; reading it unset throws UninitializedPropertyAccessException.
     */
    lateinit var wallet: SyvoDexInfo

    suspend fun run() {
        val memberInfo = service.memberInfoLiveData.value
        val info = wallet
        val remainSeconds = info.remainSeconds
        val todayListenSeconds = info.todayListenSeconds
        val payType = service.audioServiceConnection.mediaMetadata.value.getLong("payType")
        val isPlayingAdFree = service.audioServiceConnection.playbackState.value.isPlayingAdFree()
        service.handleSyvoDexTimer(
            memberInfo,
            remainSeconds,
            todayListenSeconds,
            payType,
            isPlayingAdFree,
            service.syvoDexInfoLiveData.value?.todayConsumeFreeTime ?: 0L
        )
        service.onPlayerStateChanged(service.audioServiceConnection.playerState.value)
    }
}
