/*
 * Tells the room's subscribers about the session and then reports a share with code 6; a failure
 * in either step is logged under the view model's tag and swallowed.
 */
package app.recorder

import app.activity.LogTagOwner
import app.central.AppLoggers
import app.voip.room.RoomActions
import com.tencent.wehear.business.recorder.RecordViewModel

class NotifySubscribersJob(private val viewModel: RecordViewModel) {
    suspend fun invokeSuspend() {
        try {
            // If notify throws, the share report below is skipped.
            RoomActions.notify()
            viewModel.reportShare(6)
        } catch (th: Throwable) {
            AppLoggers.defaultLogger().e(LogTagOwner.defaultTag(viewModel), "notify subscriber failed.", th)
        }
    }
}
