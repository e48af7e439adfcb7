package com.tencent.wehear.core.storage.entity

/**
 * The kind of a subscribed item, sent to the server as value (an album is 1, as in the subscribe
 * update requests).
 */
enum class ItemType(val value: Int) {
    Album(1),
}
