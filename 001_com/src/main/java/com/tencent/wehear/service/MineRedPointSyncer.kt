package com.tencent.wehear.service

import com.facebook.soloader.SoLoader
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent

// Pushes the current red point state to React Native once the native libraries are loaded.
fun MineService.syncRedPointToRN(point: RedPoint) {
    // Before SoLoader is initialized the event is skipped, not queued, so React Native keeps its
    // old red point state until the next sync.
    if (SoLoader.isInitialized()) {
        sendRNJSEvent(
            WRRCTNativeEvent.createMineRedPointToRN(
                (redPointService.mineRedPoint().value as RedPoint?)?.exist ?: false,
                (redPointService.activityRedPoint().value as RedPoint?)?.exist ?: false,
                redPointService.activityRedPoint().value as RedPoint?,
                getActivityIdsWithRedPoint()
            )
        )
    }
}
