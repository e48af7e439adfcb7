/*
 * Suspending wrapper that asks the recorder fragment to show its invite-anchor UI for this room,
 * passing the optional target id through unchanged.
 */
package app.recorder

import app.voip.roomscope.RecordRoom
import com.tencent.wehear.business.recorder.RemoteRecorderFragment

class FragmentSyncJob(
    private val fragment: RemoteRecorderFragment,
    private val room: RecordRoom,
    private val targetId: Long?,
) {
    suspend fun invokeSuspend() {
        RemoteRecorderFragment.showInviteAnchor(fragment, room, targetId)
    }
}
