/*
 * Looks up RoomScopeManager in the app scope and calls exitRoomScope for the given room, passing
 * false.
 */
package app.di2

import app.util2.CommonUtils
import app.voip.roomscope.RecordRoom
import com.tencent.wehear.module.voip.RoomScopeManager

suspend fun CentralModule.roomScopeJoinCoroutine(joinParams: RecordRoom) {
    val manager = CommonUtils.getAppScope().get<RoomScopeManager>()
    manager.exitRoomScope(joinParams, false)
}
