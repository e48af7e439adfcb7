/*
 * Suspending wrapper that pauses recording on the given room session.
 */
package app.recorder

import app.voip.roomscope.RecordRoom

class PauseRecordJob(private val session: RecordRoom) {
    suspend fun invokeSuspend() {
        session.pauseRecord()
    }
}
