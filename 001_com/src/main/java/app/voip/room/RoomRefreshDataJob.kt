/*
 * Runs RoomActions' data refresh loop, turning an IllegalStateException into a logged warning.
 */
package app.voip.room

import app.getLogger2

internal class RoomRefreshDataJob {
    suspend fun run() {
        try {
            RoomActions.loopRefreshData()
        } catch (ex: IllegalStateException) {
            getLogger2().warn("RoomService", "launchInitJob: loop refresh data canceled", ex)
        }
    }
}
