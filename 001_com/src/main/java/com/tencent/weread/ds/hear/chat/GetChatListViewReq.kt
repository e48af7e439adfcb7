/*
 * Serializable paging payload for a vid, where offset and count select a window of results and
 * sync defaults to false.
 */
package com.tencent.weread.ds.hear.chat

import kotlinx.serialization.Serializable
import app.jsonmodel.IntSerializer
import app.jsonmodel.LongSerializer

/**
 * When decoding, missing fields take their defaults, so a payload with only a vid gets offset 0
 * and count 20.
 */
@Serializable
data class GetChatListViewReq(
    @Serializable(with = LongSerializer::class)
    val vid: Long,
    val sync: Boolean = false,
    @Serializable(with = IntSerializer::class)
    val offset: Int = 0,
    @Serializable(with = IntSerializer::class)
    val count: Int = 20
)
