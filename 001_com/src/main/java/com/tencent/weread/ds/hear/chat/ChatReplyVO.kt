/*
 * Serializable value pairing a sender UserTO with an intro string.
 */
package com.tencent.weread.ds.hear.chat

import com.tencent.weread.ds.hear.user.UserTO
import kotlinx.serialization.Serializable

@Serializable
data class ChatReplyVO(val sender: UserTO, val intro: String)
