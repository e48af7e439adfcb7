/*
 * Watches a record room's command channel and restarts the root layout's prepare countdown each
 * time a type 4 command arrives. It first looks up the room status and returns at once when that
 * status is 5; otherwise it loops until the channel closes or the coroutine is cancelled. The
 * countdown job is stored on the layout, so every restart replaces the one before.
 */
package app.recorder

import app.recorder.ui.NotifyPrepareCountdown
import of.AppScope
import app.voip.room.RoomScope
import app.voip.room.RoomStatusHolder
import app.voip.roomscope.RecordRoom
import com.tencent.wehear.business.recorder.RemoteRecorderFragment
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import kotlinx.coroutines.launch
import app.datasource.checkCanceled

class SpeakerStateWatchJob(
    private val room: RecordRoom,
    private val fragment: RemoteRecorderFragment,
) {
    suspend fun invokeSuspend() {
        // The status holder comes from the scope itself when it is a RoomScope, else from its
        // coroutine context; if neither yields one, NotInRoomException is thrown.
        val roomStatus = run {
            val roomScope = room.roomScope
            (roomScope as? RoomScope)?.roomStatusHolder?.roomStatus
                ?: roomScope.coroutineContext[RoomStatusHolder]?.roomStatus
        } ?: throw NotInRoomException()
        val state = roomStatus.value
        if (state.status == 5) {
            return
        }
        // Iterating the channel suspends between commands and ends when the channel is closed.
        for (command in room.commandChannel) {
            checkCanceled()
            // a command with sync key 4 restarts the layout's timer job
            if (command.data.type == 4) {
                val layout = fragment.rootLayout
                // Cancelling the old job first keeps at most one countdown per layout; the new one
                // runs in the app scope, so cancelling this loop does not stop it.
                layout.timerJob?.cancel()
                layout.timerJob = AppScope.appScope.launch {
                    NotifyPrepareCountdown(layout).run(this)
                }
            }
        }
    }
}
