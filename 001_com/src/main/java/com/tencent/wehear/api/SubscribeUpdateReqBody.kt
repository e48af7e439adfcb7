/*
 * Wraps the list of subscription changes sent in one update request.
 */
package com.tencent.wehear.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SubscribeUpdateReqBody(val items: List<SubscribeUpdateItemNet>) {
    companion object {
        /**
         * Adds come before cancels: add ["a"] with cancel ["b"] gives [a add, b cancel]. An id in
         * both lists appears twice, and two empty lists give an empty body.
         */
        fun create(addAlbumIds: List<String> = emptyList(), cancelAlbumsIds: List<String> = emptyList()): SubscribeUpdateReqBody {
            return SubscribeUpdateReqBody(
                items = mutableListOf<SubscribeUpdateItemNet>().also { list ->
                    list.addAll(addAlbumIds.map { SubscribeUpdateItemNet.create(it, true) })
                    list.addAll(cancelAlbumsIds.map { SubscribeUpdateItemNet.create(it, false) })
                }
            )
        }
    }
}
