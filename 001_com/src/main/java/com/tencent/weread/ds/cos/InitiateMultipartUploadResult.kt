/*
 * Result of starting a multipart upload, which maps the capitalized fields Bucket, Key and
 * UploadId to properties.
 */
package com.tencent.weread.ds.cos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class InitiateMultipartUploadResult(
    @SerialName("Bucket")
    val bucket: String,
    @SerialName("Key")
    val key: String,
    @SerialName("UploadId")
    val uploadId: String
)
