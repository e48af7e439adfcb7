package app.voip.room

import app.getLogger
import app.isAccountValid

/**
 * 开始循环通话事件[VoipConfEvent]队列，进行事件分发
 */
suspend fun RoomScope.startLoopVoipEvent() {
    try {
        for (event in roomClock.eventChannel) {
            // An event is only dispatched while the account is valid; a failing event is logged
            // and the loop goes on.
            try {
                if (isAccountValid()) {
                    RoomActions.onVoipEventReceived(event)
                }
            } catch (ex: Throwable) {
                getLogger().error("RoomScope", "startLoopVoipEvent: send event failed ${event.data?.size}", ex)
            }
        }
    } catch (e: Throwable) {
        getLogger().error("RoomScope", "startLoopVoipEvent: loop failed", e)
    }
}
