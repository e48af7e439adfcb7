/*
 * Serializable paging request for a vid; sync, offset and count default to false, 0 and 20, so
 * omitted fields decode to those values.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable
import app.jsonmodel.IntSerializer
import app.jsonmodel.LongSerializer

@Serializable
data class GetChatListViewReq(
    @Serializable(with = LongSerializer::class)
    val vid: Long,
    val sync: Boolean = false,
    @Serializable(with = IntSerializer::class)
    val offset: Int = 0,
    @Serializable(with = IntSerializer::class)
    val count: Int = 20
)
