/*
 * Serializable request pairing a vid with a set of _localIds; because it is a Set, duplicate ids
 * collapse to one.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable
import app.jsonmodel.LongSetSerializer
import app.jsonmodel.LongSerializer

@Serializable
data class DeleteChatMsgsViewReq(
    @Serializable(with = LongSerializer::class)
    val vid: Long,
    @Serializable(with = LongSetSerializer::class)
    val _localIds: Set<Long>
)
