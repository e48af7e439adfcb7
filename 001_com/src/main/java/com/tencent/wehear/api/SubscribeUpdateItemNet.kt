/*
 * Describes one subscribe or unsubscribe change sent to the server. create fills in the album item
 * type and the add/cancel flag word.
 */
package com.tencent.wehear.api

import com.squareup.moshi.JsonClass
import com.tencent.wehear.core.storage.entity.ItemType

@JsonClass(generateAdapter = true)
class SubscribeUpdateItemNet(
    val itemId: String,
    val type: Int,
    val flag: String,
    val progress: Int,
    val hint: String,
) {
    companion object {
        /**
         * isAdd true gives the flag "add" and false gives "cancel"; progress defaults to 0 and
         * hint to an empty string.
         */
        fun create(itemId: String, isAdd: Boolean, progress: Int = 0, hint: String = ""): SubscribeUpdateItemNet {
            return SubscribeUpdateItemNet(
                itemId = itemId,
                type = ItemType.Album.value,
                flag = if (isAdd) "add" else "cancel",
                progress = progress,
                hint =  hint
            )
        }
    }
}
