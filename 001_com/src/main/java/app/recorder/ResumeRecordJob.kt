/*
 * Suspending wrapper that resumes recording on the given room session.
 */
package app.recorder

import app.voip.roomscope.RecordRoom

class ResumeRecordJob(private val session: RecordRoom) {
    suspend fun invokeSuspend() {
        session.resumeRecord()
    }
}
