package com.tencent.weread.ds.hear.chat

import kotlinx.serialization.Serializable
import app.jsonmodel.LongSerializer as LongFieldSerializer

/**
 * Names a chat by vid, encoded through LongFieldSerializer, not the default.
 */
@Serializable
data class ChatListViewReq(
    @Serializable(with = LongFieldSerializer::class)
    val vid: Long
)
