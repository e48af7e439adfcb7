/*
 * Wraps a Boolean callback so a dismissal reports false, the same as a denial.
 */
package com.tencent.wehear.business.common

internal class OnDismissCallback(private val callback: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        callback(false)
    }
}
