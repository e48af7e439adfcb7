/*
 * Unchecked exception whose message is an optional reason, null by default.
 */
package com.tencent.wehear.service

class SubscribeCountOverflowException @JvmOverloads constructor(
    reason: String? = null
) : RuntimeException(reason)
