/*
 * Sends the user's answer to an anchor invite from inside the current room's coroutine context,
 * found through the recorder view model's room state.
 */
package app.recorder

import com.tencent.wehear.business.recorder.RemoteRecorderFragment
import kotlinx.coroutines.withContext

class ShowAnswerInvitePopupJob(
    private val fragment: RemoteRecorderFragment,
    private val accepted: Boolean,
) {
    suspend fun invokeSuspend() {
        val viewModel = fragment.recordViewModel
        // With no room state or scope there is no room to answer in, so the job fails with a
        // RuntimeException.
        val roomScope = viewModel.roomState.value?.roomScope
            ?: throw RuntimeException("room scope is null")
        withContext(roomScope.coroutineContext) {
            answerInviteAnchor(accepted)
        }
    }

}
