/*
 * Serializable record of one member's integer status alongside that member's sync key.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.Serializable

@Serializable
data class VoipProtoMemberStatus(
    val userVid: Long,
    val memberSynckey: Long,
    val memberStatus: Int,
)
