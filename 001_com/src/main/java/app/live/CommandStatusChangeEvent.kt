/*
 * Event action that applies a host's command status map to the room and, for a participant who is
 * not the host, reloads room info when the update reports a change.
 */
package app.live

import app.getLogger2
import app.event.ActionBuilder
import app.voip.room.CoroutineRoomInfo
import app.voip.room.RoomActions
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import kotlinx.coroutines.currentCoroutineContext

class CommandStatusChangeEvent(
    val hostSyncKey: Long,
    val vidStatusMap: Map<Long, Int>
) : ActionBuilder() {
    /**
     * Returns true on every path that does not throw; a failed refresh is logged and still yields
     * true.
     */
    override suspend fun execute(): Boolean {
        val shouldUpdate = RoomActions.updateHostCommandStatus(hostSyncKey, vidStatusMap)
        if (!shouldUpdate) {
            return true
        }

        // The room comes from the caller's coroutine context, so execute must run inside a
        // coroutine that carries CoroutineRoomInfo.
        val roomInfo = currentCoroutineContext()[CoroutineRoomInfo]
            ?: throw NotInRoomException()

        if (roomInfo.roomInfo.isHost) {
            return true
        }

        try {
            RoomActions.refreshRoomInfo(false)
        } catch (e: Throwable) {
            getLogger2().logError("VoipEventDomain", "execute: refresh room info failed", e)
        }
        return true
    }

    override fun toString(): String {
        return "CommandStatusChangeEvent(" +
                "hostSyncKey=${hostSyncKey}" +
                ", vidStatusMap=${vidStatusMap}" +
                ")"
    }
}
