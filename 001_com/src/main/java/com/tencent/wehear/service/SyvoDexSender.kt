/*
 * Sends the wallet's remaining time as an event to the React Native side, but only once SoLoader
 * has been initialized.
 */
package com.tencent.wehear.service

import mine.TimeWalletState
import com.facebook.soloader.SoLoader
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent

/**
 * 发送时间钱包数据
 */
class SyvoDexSender internal constructor() {

    var wallet: TimeWalletState? = null

    suspend fun run() {
        if (SoLoader.isInitialized()) {
            // -1 is sent when no wallet has been assigned.
            val remainSeconds = wallet?.remainTime() ?: -1L
            sendRNJSEvent(WRRCTNativeEvent.createMineSyvoDexToRN(remainSeconds))
        }
    }
}
