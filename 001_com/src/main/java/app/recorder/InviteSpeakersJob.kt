/*
 * Asks the room actions to suggest inviting an anchor for roomId and returns that result; any
 * throwable is logged under the view model's tag and replaced by Unit, so this call never
 * rethrows.
 */
package app.recorder

import app.activity.LogTagOwner
import app.central.AppLoggers
import app.voip.room.RoomActions
import com.tencent.wehear.business.recorder.RecordViewModel

class InviteSpeakersJob(
    private val roomId: Long,
    private val viewModel: RecordViewModel,
) {
    suspend fun invokeSuspend(): Any? {
        return try {
            RoomActions.suggestInviteAnchor(roomId)
        } catch (th: Throwable) {
            AppLoggers.defaultLogger().e(LogTagOwner.defaultTag(viewModel), "inviteAudienceToJoinSpeakers", th)
            Unit
        }
    }
}
