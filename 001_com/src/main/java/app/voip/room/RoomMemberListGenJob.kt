/*
 * Runs RoomActions' member-list emit loop, logging instead of rethrowing an IllegalStateException
 * that ends it.
 */
package app.voip.room

import app.getLogger2

internal class RoomMemberListGenJob {
    suspend fun run() {
        try {
            RoomActions.loopEmitMemberListData()
        } catch (ex: IllegalStateException) {
            getLogger2().warn("RoomService", "launchInitJob: loop generate member list job canceled", ex)
        }
    }
}
