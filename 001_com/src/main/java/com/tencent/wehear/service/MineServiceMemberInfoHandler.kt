/*
 * Reacts to new member info by notifying RN once SoLoader is initialized, then reruns the syvoDex
 * timer with the current wallet and playback values and re-announces the current player state.
 */
package com.tencent.wehear.service

import com.facebook.soloader.SoLoader
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent
import playback.isPlayingAdFree

/**
 * 会员信息变化处理
 *
 * 收到新的 memberInfo 后，通知 RN，并重新处理时长钱包计时器。
 */
internal suspend fun MineService.MineServiceMemberInfoHandler(memberInfo: MemberInfo) {
    if (SoLoader.isInitialized()) {
        sendRNJSEvent(WRRCTNativeEvent.createMemberInfoToRN())
    }
    // step.1 handle time wallet timer
    val syvoDexInfo = syvoDexInfoLiveData.value?.remainSeconds ?: -1L
    val todayListenSeconds = syvoDexInfoLiveData.value?.todayListenSeconds ?: 0L
    val freeTimePayType = audioServiceConnection.mediaMetadata.value.getLong("payType")
    val isPlayingAdAlbum = audioServiceConnection.playbackState.value.isPlayingAdFree()
    val todayConsumeFreeTime = syvoDexInfoLiveData.value?.todayConsumeFreeTime ?: 0L
    handleSyvoDexTimer(
        memberInfo, syvoDexInfo,
        todayListenSeconds, freeTimePayType, isPlayingAdAlbum, todayConsumeFreeTime
    )
    // step.2 notify time wallet update
    onPlayerStateChanged(audioServiceConnection.playerState.value)
}
