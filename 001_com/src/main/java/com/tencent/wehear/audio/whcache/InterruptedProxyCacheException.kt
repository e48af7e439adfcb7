/*
 * Subtype of ProxyCacheException whose constructors forward a message, a cause, or both upward.
 */
package com.tencent.wehear.audio.whcache

class InterruptedProxyCacheException : ProxyCacheException {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(cause: Throwable) : super(cause)
}
