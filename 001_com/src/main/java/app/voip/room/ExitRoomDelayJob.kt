package app.voip.room

import app.getLogger2
import kotlinx.coroutines.delay

// Forces an exit when the room has not exited by the end of the delay.
suspend fun exitRoomDelayJob(roomService: CoroutineVoipService): Unit {
    var tag = "RoomService"
    getLogger2().info("RoomService", "exitRoom: delay exit job start")
    try {
        // A throwable here, including cancellation during the 4500 ms wait, is logged and
        // swallowed; exitIfNeed is then skipped.
        delay(4500L)
        getLogger2().warn(tag, "exitRoom: room not exit after delay, maybe wrong")
        roomService.exitIfNeed()
    } catch (th: Throwable) {
        getLogger2().logThrowable(tag, "exitRoom: delay exit job cancelled", th)
        return
    }
}
