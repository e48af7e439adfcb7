/*
 * Serializable state of a multipart upload: its upload id, target bucket and path, collected part
 * tags, and whether it is complete.
 */
package com.tencent.weread.ds.cos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CosPartUploadConfig(
    val uploadId: String,
    val bucket: String,
    val cosPath: String,
    @SerialName("tags") val eTags: List<String>,
    @SerialName("isComplete") val completed: Boolean
)
