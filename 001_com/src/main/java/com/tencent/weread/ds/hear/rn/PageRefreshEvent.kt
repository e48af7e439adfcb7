/*
 * Serializable payload pairing a BridgeEventType with an optional album id; the companion object
 * supplies the name through NamedItem.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable
import app.reactnative.wizard.BridgeEventType
import app.reactnative.wizard.NamedItem

/**
 * 页面刷新事件，事件名为 PageRefresh。
 */
@Serializable
data class PageRefreshEvent(
    val type: BridgeEventType,
    val albumId: String? = null,
) {

    companion object : NamedItem {
        override val name: String = "PageRefresh"
    }
}
