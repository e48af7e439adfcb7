/*
 * Serializable response: the JSON key "succ" fills success, and absent fields decode as false and
 * null.
 */
package com.tencent.weread.ds.hear.subscibe

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubscribeUpdateResp (
    @SerialName("succ")
    val success: Boolean = false,
    val subscribeCnt: Int? = null
)
