/*
 * Sends an anchor invite for the single id roomId, then reports a share with code 3 for it; if the
 * invite throws, no share is reported.
 */
package app.recorder

import app.voip.room.RoomActions
import com.tencent.wehear.business.recorder.RecordViewModel

class InviteAudienceJob(
    private val roomId: Long,
    private val viewModel: RecordViewModel,
) {
    suspend fun invokeSuspend() {
        RoomActions.inviteAnchors(setOf<Long>(roomId))
        viewModel.reportShare(3, roomId)
    }
}
