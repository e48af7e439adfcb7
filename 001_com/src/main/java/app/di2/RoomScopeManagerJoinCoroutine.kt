package app.di2

import app.voip.roomscope.RecordRoom
import com.tencent.wehear.module.voip.RoomScopeManager

suspend fun RoomScopeManager.roomScopeManagerJoinCoroutine(joinParams: RecordRoom) {
    // This joins on the receiver itself, and the second argument is always false.
    exitRoomScope(joinParams, false)
}
