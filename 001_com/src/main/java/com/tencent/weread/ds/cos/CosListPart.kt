/*
 * Serializable part entry with number, last-modified text, ETag and size; no field has a default,
 * so all four must be present when decoding.
 */
package com.tencent.weread.ds.cos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CosListPart(
    @SerialName("PartNumber")
    val partNumber: Int,
    @SerialName("LastModified")
    val LastModified: String,
    @SerialName("ETag")
    val eTag: String,
    @SerialName("Size")
    val size: Long,
)
