/*
 * Serializable request body holding a single chatIds string and a vid.
 */
package com.tencent.weread.ds.hear.chat

import kotlinx.serialization.Serializable

@Serializable
data class ChatModifyReq(
    val chatIds : String,
    val vid : Long
)
