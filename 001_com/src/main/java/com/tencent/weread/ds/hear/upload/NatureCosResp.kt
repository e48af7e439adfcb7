package com.tencent.weread.ds.hear.upload

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * COS 凭证及其过期信息。
 */
@Serializable
data class NatureCosResp(
    @SerialName("Credentials") val credentials: CosTmpCredentials,
    @SerialName("Expiration") val expiration: String,
    @SerialName("ExpiredTime") val expiredTime: Long,
    @SerialName("RequestId") val requestId: String,
)
