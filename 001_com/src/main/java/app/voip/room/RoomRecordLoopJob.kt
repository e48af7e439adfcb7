package app.voip.room

import app.getApiLogger

internal class RoomRecordLoopJob(
    private val service: RoomScope
) {
    suspend fun run() {
        // Catches IllegalStateException, which includes coroutine CancellationException; anything
        // else propagates.
        try {
            RoomActions.loadRecordData(service)
        } catch (ex: IllegalStateException) {
            getApiLogger().warn("RoomService", "launchInitJob: loop get record data canceled", ex)
        }
    }
}
