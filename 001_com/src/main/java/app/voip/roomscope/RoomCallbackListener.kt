/*
 * Logs recorder errors and stops the room's recording task when the error belongs to that task's
 * session.
 */
package app.voip.roomscope

import app.central.AppLoggers
import recorder.ViewModelHost

class RoomCallbackListener(private val room: RecordRoom): ViewModelHost.RecorderErrorListener {

    override fun onError(session: ViewModelHost.RecorderSession, errCode: Int, msg: String?) {
        AppLoggers.getDefaultLogger().e("RecordRoom", "errCode = $errCode; msg = $msg", null)
        // only an error of the room's current session stops it
        if(room.roomScopeManager.recordTask == session) {
            // A room whose released flag is set is not stopped again.
            if(!room.released) {
                room.roomScopeManager.recordTask?.stop()
            }
        }
    }

    override fun onProgress(session: ViewModelHost.RecorderSession, code: Int, value: Long) = Unit
}
