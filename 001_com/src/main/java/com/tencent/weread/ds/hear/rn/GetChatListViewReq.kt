package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable
import app.jsonmodel.IntSerializer as IntValueSerializer
import app.jsonmodel.LongSerializer as LongValueSerializer

/**
 * Omitted fields decode to their defaults: sync false, offset 0, count 20.
 */
@Serializable
data class GetChatListViewReq(
    @Serializable(with = LongValueSerializer::class)
    val vid: Long,
    val sync: Boolean = false,
    @Serializable(with = IntValueSerializer::class)
    val offset: Int = 0,
    @Serializable(with = IntValueSerializer::class)
    val count: Int = 20
)
