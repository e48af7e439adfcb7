package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable
import app.jsonmodel.LongSerializer

/**
 * vid has no default and goes through LongSerializer, not the built-in Long encoding.
 */
@Serializable
data class ChatListViewReq(
    @Serializable(with = LongSerializer::class)
    val vid: Long
)
