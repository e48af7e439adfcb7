/*
 * Holds a conference command's raw JSON content and the sending member's id; both may be null.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class ConfCmdMsg(
    val content: JsonObject?,
    @SerialName("fromMemberid")
    val fromMemberid: Int?,
)
