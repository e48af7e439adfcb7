package com.tencent.weread.ds.hear.upload

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 获取 COS 凭证的响应。
 */
@Serializable
data class GetCosCredentialResp(
    @SerialName("ObjectName") val objectName: String,
    @SerialName("PicHost") val picHost: String = "",
    @SerialName("ServerTime") val serverTime: Long,
    @SerialName("bucket") val bucket: String,
    @SerialName("region") val region: String,
    @SerialName("Response") val response: NatureCosResp,
)
