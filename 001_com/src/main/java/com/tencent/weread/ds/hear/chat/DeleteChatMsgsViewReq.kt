/*
 * Serializable payload that pairs a vid with a set of local ids, each encoded through
 * LongSerializer or LongSetSerializer.
 */
package com.tencent.weread.ds.hear.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.jsonmodel.LongSerializer
import app.jsonmodel.LongSetSerializer

/**
 * Because _localIds is a Set, it holds no duplicate ids.
 */
@Serializable
data class DeleteChatMsgsViewReq(
    @Serializable(with = LongSerializer::class)
    val vid: Long,
    @SerialName("_localIds")
    @Serializable(with = LongSetSerializer::class)
    val _localIds: Set<Long>
)
