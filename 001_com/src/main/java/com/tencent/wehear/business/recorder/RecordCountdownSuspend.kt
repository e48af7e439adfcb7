/*
 * Waits for the room to be joined, counts down three seconds on the record button, then starts
 * recording in the current room's scope.
 */
package com.tencent.wehear.business.recorder

import com.tencent.wehear.business.recorder.view.RemoteRecorderLayout
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.voip.roomscope.RecordRoom

suspend fun RemoteRecorderFragment.RecordCountdownSuspend(room: RecordRoom, layout: RemoteRecorderLayout) {
    run {
        // wait inside the room's own context before counting down
        withContext(room.roomScope.coroutineContext) {
            CountdownWaitSuspend()
        }
    }
    // Shows 3, 2, 1 for one second each, setting recordState to 1 on every tick.
    for (i in 3 downTo 1) {
        layout.operatorArea.recordLayout.operatorBtn.prepareCountTv.text = "${i}"
        layout.recordState = 1
        delay(1000)
    }
    // Uses the room held in roomState, not the room argument; when roomState is null, recording is
    // not started, and the launch is not awaited.
    recordViewModel.roomState.value?.let {
        it.roomScope.launch {
            it.startRecord()
        }
    }
}
