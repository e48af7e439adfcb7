package app.voip.roomscope

import android.util.Log
import app.requireLoginSession
import app.voip.room.getRoomId
import com.tencent.wehear.module.voip.RoomScopeManager
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Enters the room for roomId under stateMutex. An existing unreleased scope with the same id is
 * reused; any other scope is exited first. The continuation is then resumed once the new scope is
 * ready.
 */
fun RoomScopeManager.enterRoomScopeCoroutine(
    generation: Int,
    continuation: CancellableContinuation<RecordRoom>,
    roomId: String
) = requireLoginSession().launch {
    stateMutex.withLock {

        // A newer request has bumped roomIdSeq since this one started, so this one is stale and
        // its continuation is cancelled rather than resumed.
        if (roomIdSeq.get() != generation) {
            continuation.cancel()
            return@launch
        }
        val roomScopeInfo = roomScopeState.value
        if (roomScopeInfo == null) {

            createRoomScopeWithId(continuation, roomId)
        } else if (roomScopeInfo.roomScope.getRoomId() == roomId && !roomScopeInfo.released) {
            continuation.resume(roomScopeInfo)
        } else {
            // The old room is exited before the new one is built. Creation runs now only if the
            // old scope's Job has already completed.
            exitRoomScope(null, false, false)
            val lastJob = roomScopeInfo.roomScope.coroutineContext[Job]!!
            if (lastJob.isCompleted) {
                Log.i(TAG, "create room, last is completed")
                createRoomScopeWithId(continuation, roomId)
            } else {
                Log.i(TAG, "create room, wait until finish")

                // invokeOnCompletion callbacks cannot suspend, so a new coroutine is launched to
                // continue entry once the old scope finishes.
                roomScopeInfo.roomScope.coroutineContext[Job]!!.invokeOnCompletion {
                    requireLoginSession().launch {
                        enterRoomTransitionJob(generation, continuation, roomId)
                    }
                }
            }
        }
    }
}

private suspend fun RoomScopeManager.createRoomScopeWithId(
    continuation: CancellableContinuation<RecordRoom>,
    roomId: String
) {
    val dispatcher = RoomSingleThreadDispatcher()
    val roomScope = requireLoginSession().getScope()

    // Stays null until init succeeds, so a failure during init passes null to exitRoomSafe.
    var roomInfo: RecordRoom? = null

    // RoomExitException marks an intended exit and cancellation is ignored. Any other failure in
    // the room scope force-exits the room under stateMutex.
    val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Log.i(TAG, "create room, exception: ${throwable.getRealException()}")

        if (throwable.getRealException() is RoomExitException) {

        } else if (throwable !is CancellationException) {
            requireLoginSession().launch {
                re {
                    stateMutex.withLock {
                        exitRoomSafe(roomInfo, force = true)
                    }
                }
            }
        }
    }
    // Uses the default component pool when roomScopeManagerComponentPool is null.
    val roomScopeContext =
        (roomScopeManagerComponentPool?.getPool(
            dispatcher,
            roomScope,
            coroutineExceptionHandler,
            this,
            requireApp(),
            roomId,
            requireLoginSession(),
            changeScreenOn
        ) ?: LoginSession.defaultManagerComponentPool.getPool(
            dispatcher,
            roomScope,
            coroutineExceptionHandler,
            this,
            requireApp(),
            roomId,
            requireLoginSession(),
            changeScreenOn
        )).getPool(RoomScopeContextComponent::class.java).getRoomScopeContext()

    val newRoomScope = CoroutineScope(roomScopeContext)

    try {
        Log.i(TAG, "init room, id: $roomId,from popNext")
        val initJob = initJob(roomId, newRoomScope)
        val roomScopeInfo = initJob.await()
        roomInfo = roomScopeInfo
        // The state is published before the caller is resumed, so the caller already sees the new
        // room.
        this.roomScopeState.value = roomScopeInfo
        Log.i(TAG, "initRoomScope: finish roomId:${roomScopeInfo.roomScope.getRoomId()}")
        continuation.resume(roomScopeInfo)
    } catch (e: Throwable) {
        Log.i(TAG, "create room, exception: ${e.getRealException()}")
        // Exit runs in its own coroutine. The continuation fails right away with the unwrapped
        // exception.
        requireLoginSession().launch {
            exitRoomSafe(roomInfo, force = true)
        }
        continuation.resumeWithException(e.getRealException())
    }


}
