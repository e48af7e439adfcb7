/*
 * When SoLoader is initialized, sends RN a mine red point event. It is built from the incoming
 * exist flag, the stored activity red point's flag (false if none), that stored red point and the
 * ids of activities with red points.
 */
package com.tencent.wehear.service

import com.facebook.soloader.SoLoader
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent

/**
 * 红点变化处理
 */
internal suspend fun MineService.`MineServiceRedPointChangeHandler`(currentData: RedPoint) {
    if (SoLoader.isInitialized()) {
        val currentValue = currentData.exist
        val lastData = redPointService.activityRedPoint().value
        sendRNJSEvent(
            WRRCTNativeEvent.createMineRedPointToRN(
                currentValue,
                lastData?.exist ?: false,
                redPointService.activityRedPoint().value,
                getActivityIdsWithRedPoint()
            )
        )
    }
}
