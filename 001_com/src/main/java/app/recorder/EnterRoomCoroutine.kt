/*
 * Enters the view model's room scope as a suspending call that returns the record room.
 */
package app.recorder

import app.central.AppLoggers
import app.requireLoginSession
import app.voip.roomscope.RecordRoom
import app.voip.roomscope.enterRoomScopeCoroutine
import com.tencent.wehear.business.recorder.RecordViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun RecordViewModel.enterRoom(): RecordRoom {
    val mRoomScopeManager = roomScopeManager
    val requestId = getRoomId()
    AppLoggers.getDefaultLogger().i(mRoomScopeManager.TAG, "enterRoomScope")
    // Each entry attempt takes a fresh flow id from the manager's shared counter.
    val flowId = mRoomScopeManager.roomIdSeq.incrementAndGet()

    // The entry work is launched in the login session's scope, and this call suspends until
    // enterRoomScopeCoroutine resumes the continuation it is given.
    return suspendCancellableCoroutine { cont ->
        requireLoginSession().launch {
            mRoomScopeManager.enterRoomScopeCoroutine(flowId, cont, requestId)
        }
    }
}
