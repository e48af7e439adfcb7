/*
 * Tracks a jump flag that the CoroutineScope bus event sets and any true grant clears, then gates
 * an update on it. init must be called once to register both listeners. isAllowPatch allows the
 * update only when the flag is clear, the gate reports not granted, audio is not playing and no
 * room is active.
 */
package com.tencent.wehear.reactnative.bundles

import app.central.currentAccount
import app.activity.LogTagOwner
import app.bonus.CoroutineScope
import app.bus.EventBus
import app.central.AccountManager
import app.central.PermissionGate
import app.central.PrefsProvider
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.module.voip.RoomScopeManager

class BackgroundStateCenter(
    val singleKVService: PrefsProvider,
    val appStatus: PermissionGate,
    val audioServiceConnection: AudioServiceConnection,
    val authService: AccountManager,
) : LogTagOwner {

    /**
     * Only the CoroutineScope event in init sets this to true, and any true grant clears it.
     */
    var isJumpToWeChat = false
        private set

    fun init() {
        appStatus.grantedLiveData
            .observeForever {
                if (it) {
                    isJumpToWeChat = false
                }
            }

        EventBus.subscribe<CoroutineScope> {
            isJumpToWeChat = true
        }
    }

    /** A true grant clears the WeChat-jump flag, as the observer in init does. */
    fun setBackgroundState(granted: Boolean?) {
        if (granted == true) isJumpToWeChat = false
    }

    /**
     * 添加以下限制条件过滤, 满足以下规则的, 可以执行更新:
     * 1. 不是从微信打开
     * 2. 是后台
     * 3. 没有在播放声音
     * 4. 没有在语音会议
     * */
    fun isAllowPatch(): Boolean {
        // A null account or a null room manager counts as no active room, so neither blocks the
        // update.
        return (isJumpToWeChat.not() &&
                appStatus.isGranted().not() &&
                audioServiceConnection.isPlaying().not() &&
                (authService.currentAccount?.get<RoomScopeManager>()?.isRoomActive() == true).not())
    }
}
