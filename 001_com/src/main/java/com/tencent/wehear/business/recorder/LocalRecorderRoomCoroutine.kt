/*
 * Exits the given record room through the room scope manager without notifying the server.
 */
package com.tencent.wehear.business.recorder

import app.voip.roomscope.RecordRoom

suspend fun localRecorderRoomCoroutine(fragment: LocalRecorderFragment, roomInfo: RecordRoom) {
    fragment.recordViewModel.roomScopeManager.exitRoomScope(
        roomInfo,
        notifyServer = false
    )
}
