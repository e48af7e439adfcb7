/*
 * Builds a changing share id and announces when a share ends.
 */
package com.tencent.wehear.wxapi

import app.bus.EventBus

object WXShareId {
    private var shareId = "wxShare_Id_"
    private var shareTime = 0

    fun get(): String = "$shareId$shareTime"

    fun set(isSucc: Boolean) {
        // The counter advances, so an id of wxShare_Id_0 becomes wxShare_Id_1 on the next get().
        shareTime++
        EventBus.instance.post(WXShareEndEvent(isSucc))
    }
}
