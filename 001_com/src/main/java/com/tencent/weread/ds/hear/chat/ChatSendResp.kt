/*
 * Serializable record whose createTime is read from the lowercase "createtime" key; intro falls
 * back to an empty string when absent.
 */
package com.tencent.weread.ds.hear.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatSendResp(
    val chatId: Long,
    @SerialName("createtime") val createTime: Long,
    val intro: String = "",
)
