/*
 * Adapts a Boolean callback into a no-argument function that always reports false.
 */
package com.tencent.wehear.business.common

internal class OnDenyCallback(private val callback: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        callback(false)
    }
}
