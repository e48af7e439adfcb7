/*
 * Serializable request body whose parts list is serialized under the name Part.
 */
package com.tencent.weread.ds.cos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CompleteMultipartUpload(
    @SerialName("Part")
    val part: List<CosUploadPart>
)
