package com.tencent.wehear.service

/**
 * The content of one live as the live pages show it: its topic, start time and length.
 */
class LiveContent(val live: LiveContentInfo)

/**
 * Whether a live has run its course: it ends duration ms after beginTime.
 */
object LiveStatus {
    /**
     * A live with no start time or no length yet is not ended.
     */
    fun isEnded(live: LiveContentInfo): Boolean {
        if (live.beginTime < 0 || live.duration < 0) {
            return false
        }
        return System.currentTimeMillis() >= live.beginTime + live.duration
    }
}
