/*
 * Serializable snapshot of a room's status, its sync key and record duration.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.Serializable

@Serializable
data class VoipProtoRoomStatus(
    val roomSynckey: Long,
    val roomStatus: Int,
    val recordDuration: Long,
)
