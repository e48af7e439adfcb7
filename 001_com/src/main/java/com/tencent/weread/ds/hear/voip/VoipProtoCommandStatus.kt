/*
 * Serializable host sync key plus per-member command statuses; neither field has a default.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.Serializable

@Serializable
data class VoipProtoCommandStatus(
    val hostSynckey: Long,
    val memberArray: List<VoipProtoMemberCommandStatus>,
)
