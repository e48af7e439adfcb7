/*
 * Serializable payload with a sync flag and a count, which default to false and 20.
 */
package com.tencent.weread.ds.hear.chat

import kotlinx.serialization.Serializable
import app.jsonmodel.IntSerializer

@Serializable
data class GetChatSessionsViewReq(
    val sync: Boolean = false,
    @Serializable(with = IntSerializer::class)
    val count: Int = 20
)
