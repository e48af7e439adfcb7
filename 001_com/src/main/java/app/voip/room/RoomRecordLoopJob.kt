/*
 * Runs the record-data loop as a RoomActions extension on the room scope; IllegalStateException is
 * logged, not rethrown.
 */
package app.voip.room

import app.getLogger2

internal class RoomRecordLoopJob(
    private val service: RoomScope
) {
    suspend fun run() {
        try {
            with(RoomActions) { service.loopGetRecordData() }
        } catch (ex: IllegalStateException) {
            getLogger2().warn("RoomService", "launchInitJob: loop get record data canceled", ex)
        }
    }
}
