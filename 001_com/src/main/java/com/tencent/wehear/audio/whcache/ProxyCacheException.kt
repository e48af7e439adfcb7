package com.tencent.wehear.audio.whcache

/**
 * Failure of the local caching proxy.
 */
open class ProxyCacheException : Exception {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(cause: Throwable) : super(cause)
}
