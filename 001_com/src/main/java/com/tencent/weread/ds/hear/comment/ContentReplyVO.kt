/*
 * Serializable reply record that pairs a local id and its author with content that may be absent.
 */
package com.tencent.weread.ds.hear.comment

import com.tencent.weread.ds.hear.user.UserTO
import kotlinx.serialization.Serializable

@Serializable
data class ContentReplyVO(
    val _localId: Long,
    val author: UserTO,
    val content: ContentTextWithImages?,
)
