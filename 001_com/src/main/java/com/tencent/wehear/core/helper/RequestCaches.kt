package com.tencent.wehear.core.helper

import of.ConcurrencyShare

/** Shares one running load per key: a second caller waits for the first one's result. */
typealias RequestCache = ConcurrencyShare

/** [RequestCache] whose keys are of type K (the live service keys by String). */
@Suppress("UNUSED_TYPEALIAS_PARAMETER")
typealias KeyedRequestCache<K> = ConcurrencyShare
