/*
 * Decodes a login response, mapping the JSON keys ilink_user_id and auth_code to two required
 * strings.
 */
package com.tencent.weread.ds.hear.ilink

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class LoginResp(
    @SerialName("ilink_user_id") val iLinkUserId: String,
    @SerialName("auth_code") val authCode: String,
)
