package app.voip.room

import app.getLogger2 as getApiLogger

internal class RoomRefreshDataJob {
    suspend fun run() {
        // Catches IllegalStateException, which includes coroutine CancellationException; anything
        // else propagates.
        try {
            RoomActions.loopRefreshData()
        } catch (ex: IllegalStateException) {
            getApiLogger().warn("RoomService", "launchInitJob: loop refresh data canceled", ex)
        }
    }
}
