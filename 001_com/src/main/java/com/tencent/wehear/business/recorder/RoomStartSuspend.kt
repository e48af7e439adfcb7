/*
 * Exits the room scope of the current roomState, passing false to exitRoomScope.
 */
package com.tencent.wehear.business.recorder

suspend fun RemoteRecorderFragment.RoomStartSuspend() {
    recordViewModel.roomScopeManager.exitRoomScope(recordViewModel.roomState.value, false)
}
