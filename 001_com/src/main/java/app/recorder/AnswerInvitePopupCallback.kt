/*
 * Acts as the popup's two-argument callback: when the user answers an anchor invite, it launches
 * the answer in the fragment's coroutine scope without waiting for it, then at once clears the
 * room's popup state and hides the anchor popup.
 */
package app.recorder

import android.view.View
import util.FragmentScopes
import app.voip.roomscope.RecordRoom
import com.tencent.wehear.business.recorder.RemoteRecorderFragment
import com.tencent.wehear.business.recorder.popup.AnswerInviteAnchorPopup
import kotlinx.coroutines.launch

class AnswerInvitePopupCallback(
    private val fragment: RemoteRecorderFragment,
    private val room: RecordRoom,
    private val anchorPopup: AnswerInviteAnchorPopup,
) : (AnswerInviteAnchorPopup, Boolean) -> Unit {

    override fun invoke(popup: AnswerInviteAnchorPopup, accepted: Boolean) {
        FragmentScopes.scopeOf(fragment).launch {
            ShowAnswerInvitePopupJob(fragment, accepted).invokeSuspend()
        }
        room.onPopupVisibilityChanged(null)
        anchorPopup.visibility = View.GONE
    }
}
