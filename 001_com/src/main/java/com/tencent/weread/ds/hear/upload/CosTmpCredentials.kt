package com.tencent.weread.ds.hear.upload

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * COS 临时密钥凭证。
 */
@Serializable
data class CosTmpCredentials(
    @SerialName("TmpSecretId") val tmpSecretId: String,
    @SerialName("TmpSecretKey") val tmpSecretKey: String,
    @SerialName("Token") val token: String,
) {
    override fun toString() = "CosTmpCredentials(tmpSecretId=$tmpSecretId)"
}
