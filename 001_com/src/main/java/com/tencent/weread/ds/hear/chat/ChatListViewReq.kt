package com.tencent.weread.ds.hear.chat

import kotlinx.serialization.Serializable
import app.jsonmodel.LongSerializer

/**
 * Names a chat by vid, encoded through LongSerializer, not the default.
 */
@Serializable
data class ChatListViewReq(
    @Serializable(with = LongSerializer::class)
    val vid: Long
)
