/*
 * One uploaded part: its number and ETag, serialized under the capitalized names PartNumber and
 * ETag.
 */
package com.tencent.weread.ds.cos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CosUploadPart(
    @SerialName("PartNumber")
    val partNumber: Int,
    @SerialName("ETag")
    val eTag: String
)
