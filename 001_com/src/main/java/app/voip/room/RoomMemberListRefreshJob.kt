package app.voip.room

import app.getApiLogger

internal class RoomMemberListRefreshJob {
    suspend fun run() {
        try {
            RoomActions.refreshMemberList()
        } catch (ex: IllegalStateException) {
            getApiLogger().warn("RoomService", "launchInitJob: loop refresh member list job canceled", ex)
        }
    }
}
