/*
 * Starts recording a room, first tearing down any room that is still open. Under the state mutex
 * it cancels the continuation if the request is superseded, starts at once when no room scope
 * exists, and otherwise asks the manager to exit and checks the old scope's Job. If that Job is
 * still running, its completion handler launches a CreateRoomTransitionJob in the application
 * scope, which checks the sequence again before starting.
 */
package app.voip.roomscope

import android.util.Log
import app.activity.LogTagOwner
import app.applicationScope
import com.tencent.wehear.module.voip.RoomScopeManager
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

class CreateRoomWaitJob(
    private val manager: RoomScopeManager,
    private val transitionId: Int,
    private val resultSink: CancellableContinuation<RecordRoom>,
    private val roomName: String,
    private val roomId: String,
    private val audioOnly: Boolean,
    private val videoOnly: Boolean,
) {

    suspend fun run() = manager.stateMutex.withLock {
        if (manager.roomIdSeq.get() != transitionId) {
            resultSink.cancel()
            return@withLock
        }
        val lastScope = manager.roomScopeState.value?.roomScope
        if (lastScope == null) {
            manager.startRecordingRoom(resultSink, roomName, roomId, audioOnly, videoOnly)
            return@withLock
        }
        // The old scope is kept in lastScope so that its Job can still be checked after the exit
        // request.
        manager.exitRoomSafe(null, false, false)
        awaitRoom(lastScope)
    }

    private suspend fun awaitRoom(lastScope: CoroutineScope) {
        // The scope must carry a Job, because the non-null cast fails otherwise.
        val lastRoomJob = lastScope.coroutineContext[Job.Key] as Job
        if (lastRoomJob.isCompleted) {
            Log.i(LogTagOwner.TagHelper.defaultTag(manager), "create room, last is completed")
            manager.startRecordingRoom(
                resultSink,
                roomName,
                roomId,
                audioOnly,
                videoOnly,
            )
        } else {
            Log.i(LogTagOwner.TagHelper.defaultTag(manager), "create room, wait until finish")
            // The handler runs outside this mutex section, so the follow-up job takes the lock
            // again. There, its sequence check drops the request if another one arrived in the
            // meantime.
            lastRoomJob.invokeOnCompletion {
                applicationScope().launch {
                    CreateRoomTransitionJob(
                        manager = manager,
                        transitionId = transitionId,
                        resultSink = resultSink,
                        roomName = roomName,
                        roomId = roomId,
                        audioOnly = audioOnly,
                        videoOnly = videoOnly
                    ).run()
                }
            }
        }
    }

}
