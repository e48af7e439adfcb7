package com.tencent.wehear.api

/**
 * What a subscribe list entry does: its type is Subscribe for an added album and Unsubscribe for a
 * removed one (removed rows are also kept locally with status 2).
 */
enum class SubscribeAction(val value: Int) {
    Subscribe(1),
    Unsubscribe(2),
}
