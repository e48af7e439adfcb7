/*
 * Hands out increasing integer ids, starting at 1, one per call.
 */
package com.tencent.wehear.reactnative.component

object RNAppIdInc {
    private var id = 0
    fun inc(): Int = ++id
}
