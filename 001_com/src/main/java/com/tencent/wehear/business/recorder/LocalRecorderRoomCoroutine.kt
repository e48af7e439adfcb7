package com.tencent.wehear.business.recorder

import app.voip.roomscope.RecordRoom as RoomState

/**
 * Leaves the given room with no loading indicator.
 */
suspend fun localRecorderRoomCoroutine(fragment: LocalRecorderFragment, roomInfo: RoomState) {
    fragment.recordViewModel.roomScopeManager.exitRoomScope(
        roomInfo,
        notifyServer = false
    )
}
