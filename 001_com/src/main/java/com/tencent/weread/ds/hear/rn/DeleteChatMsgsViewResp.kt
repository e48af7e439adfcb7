/*
 * Serializable response with a required unreadCount; decoding fails if the field is absent.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable

@Serializable
data class DeleteChatMsgsViewResp(
    val unreadCount: Long
)
