/*
 * Serializable text-and-pictures content with an optional rating; every field has a default, so
 * kotlinx.serialization accepts input that leaves any field out.
 */
package com.tencent.weread.ds.hear.comment

import com.tencent.weread.ds.hear.chat.ContentImage
import kotlinx.serialization.Serializable

@Serializable
data class ContentTextWithImages(
    val text: String = "",
    val uuid: String = "",
    val pictures: List<ContentImage> = emptyList(),
    val rating: Int? = null,
)
