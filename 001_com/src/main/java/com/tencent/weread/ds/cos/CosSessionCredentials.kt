/*
 * Serializable temporary credentials: a key pair and a session token, which is serialized as
 * "token", valid from startTime to expiredTime.
 */
package com.tencent.weread.ds.cos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CosSessionCredentials(
    val secretId: String,
    val secretKey: String,
    @SerialName("token") val sessionToken: String,
    val startTime: Long,
    val expiredTime: Long
) {
    /**
     * Leaves out secretKey and sessionToken, so printing or logging this object shows neither.
     */
    override fun toString() = "CosSessionCredentials(secretId=$secretId, startTime=$startTime, expiredTime=$expiredTime)"
}
