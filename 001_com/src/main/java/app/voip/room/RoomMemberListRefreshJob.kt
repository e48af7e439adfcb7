/*
 * Runs RoomActions' member-list refresh loop; an IllegalStateException is logged as a warning,
 * other exceptions propagate.
 */
package app.voip.room

import app.getLogger2

internal class RoomMemberListRefreshJob {
    suspend fun run() {
        try {
            RoomActions.loopRefreshMemberListData()
        } catch (ex: IllegalStateException) {
            getLogger2().warn("RoomService", "launchInitJob: loop refresh member list job canceled", ex)
        }
    }
}
