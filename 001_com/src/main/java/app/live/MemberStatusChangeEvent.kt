package app.live

import app.event.ActionBuilder
import app.voip.room.RoomActions

/**
 * A member sent its new status (sync key, status).
 */
internal class MemberStatusChangeEvent(
    val sender: Long,
    val syncKey: Long,
    val status: Int,
) : ActionBuilder() {

    override suspend fun execute(): Boolean {
        RoomActions.updateHostMemberStatus(sender, syncKey, status)
        return true
    }

    override fun toString() = "MemberStatusChangeEvent(sender=$sender, syncKey=$syncKey, status=$status)"
}
