/*
 * Shows an error tip, then exits the record room's scope through the view model's room scope
 * manager.
 */
package app.recorder

import app.voip.roomscope.RecordRoom
import com.tencent.wehear.business.recorder.RemoteRecorderFragment

suspend fun RemoteRecorderFragment.handleRoomError(room: RecordRoom) {
    showErrorTip("\u53d1\u751f\u9519\u8bef\uff0c\u623f\u95f4\u5df2\u5173\u95ed", "")
    recordViewModel.roomScopeManager.exitRoomScope(room, false, false)
}
