/*
 * Adapts a Boolean callback into a no-argument function that reports true.
 */
package com.tencent.wehear.business.common

internal class OnAllowCallback(private val callback: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        callback(true)
    }
}
