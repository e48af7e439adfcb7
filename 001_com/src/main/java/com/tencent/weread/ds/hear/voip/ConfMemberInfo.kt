/*
 * Describes one conference member by numeric member id and openid string, with a nullable status.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConfMemberInfo(
    @SerialName("memberid")
    val memberid: Int,
    @SerialName("openid")
    val openid: String,
    val status: Int?,
)
