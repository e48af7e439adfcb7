package com.tencent.weread.ds.cos

import kotlinx.serialization.Serializable

/**
 * Serialized with property names as keys, so renaming a field changes the stored format.
 */
@Serializable
data class CosPartUploadConfig(
    val uploadId: String,
    val bucket: String,
    val cosPath: String,
    val tags: List<String>,
    val isComplete: Boolean
)
