/*
 * Image generation result where every field has a default, so absent JSON keys decode as empty or
 * zero.
 */
package com.tencent.weread.ds.hear.share

@kotlinx.serialization.Serializable
data class ImageGenerateResult(
    val url: String = "",
    val errCode: Int = 0,
    val errMsg: String = ""
)
