/*
 * Invites a user to speak when their action is tapped: mini audience members through the view
 * model with a toast, others through InviteSpeakersJob in the room scope, then a profile-panel
 * event to React.
 */
package evreren

import app.pagepanel.UiState
import app.recorder.InviteSpeakersJob
import app.recorder.ToastUtil
import com.tencent.wehear.business.recorder.panel.RecorderUserPanelFragment
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent
import kotlinx.coroutines.withContext

suspend fun RecorderUserPanelFragment.onActionClick(userId: Long) {
    val state = getRecordViewModel().roomState.value ?: return
    val status = state.memberListLiveData.value
    // False when the member list is missing or the user isn't in the audience.
    val isMini = status?.audience?.firstOrNull { it.user.vid == userId }?.isMini == true
    if (isMini) {
        getRecordViewModel().inviteSpeakers(setOf(userId))
        pageViewModel.setState(UiState.defaultState)
        ToastUtil.showToast("已发出邀请")
    } else {
        val vm = getRecordViewModel()
        val state = vm.roomState.value
        val scope = state?.roomScope
        // A missing room scope throws, so no React event is sent.
        if (scope == null) {
            throw RuntimeException("room scope is null")
        } else {
            withContext(scope.coroutineContext) {
                InviteSpeakersJob(userId, vm).invokeSuspend()
            }
        }
        sendRNJSEvent(
            WRRCTNativeEvent.newUpdateProfilePanelActionEvent(
                appId,
                createInviteAction(true).toReadableMap()
            )
        )
    }
}
