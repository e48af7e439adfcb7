/*
 * Serializable reply to room creation, decoded from the keys roomid and backend_synckey into a
 * room id and a numeric sync key. Equality and hashing compare both values.
 */
package com.tencent.weread.ds.hear.voip.room

import kotlinx.serialization.SerialName

@kotlinx.serialization.Serializable
class CreateRoomResp(
    @SerialName("roomid")
    val roomId: String,
    @SerialName("backend_synckey")
    val backendSyncKey: Long
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreateRoomResp) return false

        if (roomId != other.roomId) return false
        if (backendSyncKey != other.backendSyncKey) return false

        return true
    }

    override fun hashCode(): Int {
        var result = roomId.hashCode()
        // Long.hashCode folds the high and low 32 bits together, so sync keys above the Int range
        // still affect the result.
        result = 31 * result + backendSyncKey.hashCode()
        return result
    }

    override fun toString(): String {
        return "CreateRoomResp(roomId=$roomId, backendSyncKey=$backendSyncKey)"
    }
}
