package app.live

import app.event.ActionBuilder
import app.voip.room.RoomActions

/**
 * The host sent a new room status (sync key, status, recorded duration).
 */
internal class RoomStatusChangeEvent(
    val syncKey: Long,
    val status: Int,
    val duration: Long,
) : ActionBuilder() {

    override suspend fun execute(): Boolean {
        RoomActions.updateRoomStatus(syncKey, status, duration, emptyList())
        return true
    }

    override fun toString() = "RoomStatusChangeEvent(syncKey=$syncKey, status=$status, duration=$duration)"
}
