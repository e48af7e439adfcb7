package app.voip.room

import app.getApiLogger

internal class RoomRefreshDataJob {
    suspend fun run() {
        // Catches IllegalStateException, which includes coroutine CancellationException; anything
        // else propagates.
        try {
            RoomActions.refreshData()
        } catch (ex: IllegalStateException) {
            getApiLogger().warn("RoomService", "launchInitJob: loop refresh data canceled", ex)
        }
    }
}
