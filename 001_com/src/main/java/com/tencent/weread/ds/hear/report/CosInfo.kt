/*
 * Holds object-storage credentials, a validity window, and bucket, region and path, decoded from
 * JSON with snake_case keys. Every field has a default, so missing keys still decode. The fields
 * are internal, so only code in this module can read them.
 */
package com.tencent.weread.ds.hear.report

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CosInfo(@SerialName("secret_id") internal val secretId: String = "",
                   @SerialName("secret_key") internal val secretKey: String = "",
                   @SerialName("secret_token") internal val secretToken: String = "",
                   @SerialName("start_time") internal val startTime: Long = 0,
                   @SerialName("expired_time") internal val expiredTime: Long = 0,
                   internal val bucket: String = "",
                   internal val region: String = "",
                   internal val path: String = "",
                   @SerialName("appuin") internal val appUin: String = "YOUR_APP_UIN") {
}
