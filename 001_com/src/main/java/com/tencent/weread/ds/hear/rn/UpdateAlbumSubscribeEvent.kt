/*
 * Serializable event holding a batch of album subscription changes.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable
import app.reactnative.wizard.NamedItem

@Serializable
data class UpdateAlbumSubscribeEvent(val items: List<UpdateAlbumSubscribeEventItem>) {
    /**
     * The companion gives the event a fixed name through NamedItem.
     */
    companion object : NamedItem {
        override val name: String
            get() = "UpdateAlbumSubscribe"
    }
}
