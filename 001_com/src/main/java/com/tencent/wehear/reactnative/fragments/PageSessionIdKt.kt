@file:JvmName("PageSessionIdKt")

package com.tencent.wehear.reactnative.fragments

import kotlinx.atomicfu.atomic

const val PAGE_SESSION_TYPE_CHAT = "chat"
const val PAGE_SESSION_TYPE_BLANK = "blank"
/**
 * Uses id 0, which the counter never hands out unless it wraps.
 */
val BLANK_SESSION_ID = PageSessionId(PAGE_SESSION_TYPE_BLANK, 0)

private val ID_REF = atomic(0L)
/**
 * An atomic, process-wide increment. The first call returns 1, and concurrent callers never share
 * an id.
 */
/** The next session id, in the property form callers read. */
val currentSessionId: Long @JvmName("nextSessionId") get() = getCurrentSessionId()

fun getCurrentSessionId(): Long {
    return ID_REF.incrementAndGet()
}
