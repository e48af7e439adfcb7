/*
 * Under the manager's state mutex, starts recording the requested room unless a newer transition
 * has begun since this job was made, in which case the job cancels its continuation instead.
 */
package app.voip.roomscope

import com.tencent.wehear.module.voip.RoomScopeManager
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.sync.withLock

class CreateRoomTransitionJob(
    private val manager: RoomScopeManager,
    private val transitionId: Int,
    private val resultSink: CancellableContinuation<RecordRoom>,
    private val roomName: String,
    private val roomId: String,
    private val audioOnly: Boolean,
    private val videoOnly: Boolean
) {

    suspend fun run() = manager.stateMutex.withLock {
        // A mismatch means roomIdSeq has moved on, so this request is superseded.
        if (manager.roomIdSeq.get() != transitionId) {
            resultSink.cancel()
            return@withLock
        }
        manager.startRecordingRoom(
            resultSink,
            roomName,
            roomId,
            audioOnly,
            videoOnly
        )
    }

}
