package app.live

import app.event.ActionBuilder
import app.voip.room.MemberConfInfo
import app.voip.room.RoomActions

/**
 * The engine's list of members in the conference changed.
 */
internal class MemberListChangeEvent(val members: List<MemberConfInfo>) : ActionBuilder() {

    override suspend fun execute(): Boolean {
        RoomActions.updateMemberConfList(members)
        return true
    }

    override fun toString() = "MemberListChangeEvent(members=$members)"
}
