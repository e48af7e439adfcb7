package app.di2

import app.voip.room.RoomScope
import app.voip.room.joinRoomCoroutine
import app.voip.roomscope.RecordRoom
import com.tencent.wehear.module.voip.RoomScopeManager
import kotlinx.coroutines.withContext

suspend fun RoomScopeManager.roomScopeManagerJoinCoroutine(joinParams: RecordRoom) {
    // Joins the room's call in the room's own context, as entering a room does.
    withContext(joinParams.roomScope.coroutineContext) { joinRoomCoroutine(joinParams.roomScope as RoomScope) }
}
