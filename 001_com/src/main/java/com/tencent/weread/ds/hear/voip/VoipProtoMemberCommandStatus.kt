/*
 * Serializable pair linking a user vid to that member's integer command status.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.Serializable

@Serializable
data class VoipProtoMemberCommandStatus(
    val userVid: Long,
    val commandStatus: Int,
)
