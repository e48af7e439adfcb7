/*
 * Serializable image reference holding a URL with integer width and height.
 */
package com.tencent.weread.ds.hear.chat

import kotlinx.serialization.Serializable

@Serializable
data class ContentImage(
    val url: String,
    val width: Int,
    val height: Int
)
