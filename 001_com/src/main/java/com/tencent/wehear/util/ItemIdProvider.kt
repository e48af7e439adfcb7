package com.tencent.wehear.util

/**
 * A list item view that can tell which item it currently shows, by that item's stable id.
 */
interface ItemIdProvider {
    fun itemId(): Long
}
