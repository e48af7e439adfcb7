/*
 * Serializable request holding a sync flag, false by default, and a count, 20 by default,
 * serialized with IntSerializer.
 */
package com.tencent.weread.ds.hear.rn

import app.jsonmodel.IntSerializer
import kotlinx.serialization.Serializable

@Serializable
data class GetChatSessionsViewReq(
    val sync: Boolean = false,
    @Serializable(with = IntSerializer::class)
    val count: Int = 20,
)
