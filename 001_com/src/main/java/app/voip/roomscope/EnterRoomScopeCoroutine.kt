/*
 * Settles a pending room-entry request inside the login session's scope while holding stateMutex.
 * A stale generation cancels the request. If a live scope for the same room exists and is not
 * released, it is returned as is. Otherwise the current room is exited, and a new scope is created
 * at once if the old scope's Job has finished, or after that Job completes.
 */
package app.voip.roomscope

import android.util.Log
import app.requireLoginSession
import app.voip.room.roomId
import com.tencent.wehear.module.voip.RoomScopeManager
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.resume

fun RoomScopeManager.enterRoomScopeCoroutine(
    generation: Int,
    continuation: CancellableContinuation<RecordRoom>,
    roomId: String
) = requireLoginSession().launch {
    stateMutex.withLock {

        // Only a request whose generation still equals roomIdSeq may go on; any other request is
        // cancelled, so its caller does not stay suspended.
        if (roomIdSeq.get() != generation) {
            continuation.cancel()
            return@launch
        }
        val roomScopeInfo = roomScopeState.value
        if (roomScopeInfo == null) {

            createRoomScopeWithId(continuation, roomId)
        } else if (roomScopeInfo.roomScope.roomId == roomId && !roomScopeInfo.released) {
            continuation.resume(roomScopeInfo)
        } else {
            exitRoomSafe(null, false, false)
            val lastJob = roomScopeInfo.roomScope.coroutineContext[Job]!!
            if (lastJob.isCompleted) {
                Log.i(TAG, "create room, last is completed")
                createRoomScopeWithId(continuation, roomId)
            } else {
                Log.i(TAG, "create room, wait until finish")

                // The completion handler starts a new coroutine that retries through
                // EnterRoomTransitionJob; that coroutine does not hold this lock.
                roomScopeInfo.roomScope.coroutineContext[Job]!!.invokeOnCompletion {
                    requireLoginSession().launch {
                        EnterRoomTransitionJob(this@enterRoomScopeCoroutine, generation, continuation, roomId).run()
                    }
                }
            }
        }
    }
}
