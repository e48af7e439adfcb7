package app.voip.room

import app.getLogger
import app.isAccountValid

/**
 * 开始循环通话事件[VoipConfEvent]队列，进行事件分发
 */
suspend fun RoomScope.startLoopVoipEvent() {
    runWithSafe("RoomScope", printLog = { getLogger().error("RoomScope", "startLoopVoipEvent: loop failed", it) }) {
        // The loop ends when release closes eventChannel.
        for (event in roomClock.eventChannel) {
            // Each event is guarded on its own, so one failing handler does not end the loop. It
            // is gated on the account still being valid.
            runWithSafe("RoomScope", printLog = { ex ->
                getLogger().error("RoomScope", "startLoopVoipEvent: send event failed ${event.data?.size}", ex)
            }, isSafe = {
                isAccountValid()
            }) {
                RoomActions.onVoipEventReceived(event)
            }
        }
    }
}
