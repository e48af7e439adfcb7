/*
 * Writes a fixed timingRest of 0 into an event map; a stateless singleton.
 */
package com.tencent.wehear.business.album

import com.facebook.react.bridge.WritableMap

/**
 * 将 timingRest 字段设为 0 的映射对象
 */
object ZeroTimingRestMapper : (WritableMap) -> Unit {
    override fun invoke(event: WritableMap) {
        event.putInt("timingRest", 0)
    }
}
