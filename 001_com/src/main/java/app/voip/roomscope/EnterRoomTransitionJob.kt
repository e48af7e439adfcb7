/*
 * Under the state mutex, creates a room scope for the given name if roomIdSeq still equals this
 * job's transition id. Otherwise it cancels the continuation, because a newer transition has taken
 * over.
 */
package app.voip.roomscope

import com.tencent.wehear.module.voip.RoomScopeManager
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.sync.withLock

class EnterRoomTransitionJob(
    private val manager: RoomScopeManager,
    private val transitionId: Int,
    private val resultSink: CancellableContinuation<RecordRoom>,
    private val roomName: String,
) {
    suspend fun run() = manager.stateMutex.withLock {
        if (manager.roomIdSeq.get() != transitionId) {
            resultSink.cancel()
            return@withLock
        }
        manager.createRoomScopeWithId(resultSink, roomName)
    }

}
