/*
 * Wraps a callback as a function object; each invoke runs it.
 */
package com.tencent.wehear.business.album.sheet

class InvokeCallbackAction(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
