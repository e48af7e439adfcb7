package app.voip.room

import app.getLogger2 as getApiLogger

internal class RoomMemberListRefreshJob {
    suspend fun run() {
        try {
            RoomActions.loopRefreshMemberListData()
        } catch (ex: IllegalStateException) {
            getApiLogger().warn("RoomService", "launchInitJob: loop refresh member list job canceled", ex)
        }
    }
}
