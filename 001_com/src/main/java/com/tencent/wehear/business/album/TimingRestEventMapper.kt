/*
 * Writes timingRest into an event map as startPosition minus duration, floored at 0 and then
 * divided by 1000.
 */
package com.tencent.wehear.business.album

import com.facebook.react.bridge.WritableMap
import com.tencent.wehear.service.GlobalBtnService.PlayingState

/**
 * 计时事件映射器类
 *
 * 根据提供的状态计算剩余秒数（不小于 0），并写入 timingRest 字段。
 *
 * @param timingRest 用于计算剩余时间的状态对象。
 */
class TimingRestEventMapper(private val timingRest: PlayingState) : (WritableMap) -> Unit {
    override fun invoke(event: WritableMap) {
        // Integer division truncates: 90500 − 30000 = 60500 gives 60, and a negative difference
        // gives 0.
        event.putInt("timingRest", (timingRest.startPosition - timingRest.duration).coerceAtLeast(0)
            .div(1000).toInt()
        )
    }
}
