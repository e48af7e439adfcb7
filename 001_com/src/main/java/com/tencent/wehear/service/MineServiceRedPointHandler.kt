/*
 * When SoLoader is initialized, sends RN a mine red point event pairing the stored mine red
 * point's exist flag (false if none) with the incoming one's, plus the incoming data and activity
 * ids.
 */
package com.tencent.wehear.service

import com.facebook.soloader.SoLoader
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent

/**
 * Mine 红点数据变化处理
 */
internal suspend fun MineService.`MineServiceRedPointHandler`(currentData: RedPoint) {
    if (SoLoader.isInitialized()) {
        val lastData = redPointService.mineRedPoint().value
        sendRNJSEvent(
            WRRCTNativeEvent.createMineRedPointToRN(
                lastData?.exist ?: false,
                currentData.exist,
                currentData,
                getActivityIdsWithRedPoint()
            )
        )
    }
}
