package com.tencent.weread.ds.cos

import kotlinx.serialization.Serializable

/**
 * Serialized with property names as keys; renaming a field breaks previously encoded credentials.
 */
@Serializable
data class CosSessionCredentials(
    val secretId: String,
    val secretKey: String,
    val token: String,
    val startTime: Long,
    val expiredTime: Long
)
