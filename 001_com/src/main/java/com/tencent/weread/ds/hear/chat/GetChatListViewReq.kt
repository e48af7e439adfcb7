package com.tencent.weread.ds.hear.chat

import kotlinx.serialization.Serializable
import app.jsonmodel.IntSerializer as IntFieldSerializer
import app.jsonmodel.LongSerializer as LongFieldSerializer

/**
 * A JSON key left out decodes to its default: sync false, offset 0, count 20.
 */
@Serializable
data class GetChatListViewReq(
    @Serializable(with = LongFieldSerializer::class)
    val vid: Long,
    val sync: Boolean = false,
    @Serializable(with = IntFieldSerializer::class)
    val offset: Int = 0,
    @Serializable(with = IntFieldSerializer::class)
    val count: Int = 20
)
