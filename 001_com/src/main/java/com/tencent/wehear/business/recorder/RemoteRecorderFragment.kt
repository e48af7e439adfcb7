package com.tencent.wehear.business.recorder

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.central.AppLoggers
import app.pagepanel.PagePanelArg
import app.pagepanel.UiState
import app.recorder.AnswerInvitePopupCallback
import app.recorder.PauseRecordJob
import app.recorder.RemoteRecorderEnterCoroutine
import app.recorder.ResumeRecordJob
import app.recorder.fetchInviter
import app.recorder.handleRoomError
import app.recorder.reportAction
import app.scheme.SchemeUrls
import app.selvevia.UiStateObserver
import app.voip.room.RoomEventType
import app.voip.room.RoomMemberData
import app.voip.roomscope.RecordRoom
import com.tencent.wehear.business.recorder.view.RemoteRecorderLayout
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.wehear.ui.dialog.CloseRecordRoomConfirmSheet
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The page of a voice room (`recorder?roomId=`): enters the room of the roomId argument through the
 * RecordViewModel, shows its members, state and recorded time, and leaves it on errors.
 */
class RemoteRecorderFragment : BaseRecorderFragment() {

    val recordViewModel by activityViewModels<RecordViewModel>()

    lateinit var rootLayout: RemoteRecorderLayout

    /** The own member of the room, as last shown. */
    var memberInfo: RoomMemberData? = null

    /** User ids of the speakers and of the audience, as last shown and logged. */
    var memberUids: List<Long> = emptyList()
    var speakerUids: List<Long> = emptyList()

    /** Set when the room must be entered again once the page resumes. */
    var pendingFlag = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recordViewModel.bindRoom()
        enterRoom()
    }

    private fun enterRoom() {
        lifecycleScope.launch {
            RemoteRecorderEnterCoroutine(this@RemoteRecorderFragment)
        }
    }

    override fun onCreateView(): View {
        return RemoteRecorderLayout(requireContext()).apply {
            showLoading()
            rootLayout = this
            // A member's cell opens its panel (RecorderUserPanelFragment), which reads the member's vid from the view model.
            memberAdapter.onMemberClick = { holder ->
                holder.recorderListItem?.member?.user?.vid?.let {
                    recordViewModel.lastSyncTime = it
                    pageViewModel.setState(UiState(UiState.OPEN_RECORD_USER_PANEL, PagePanelArg(vid = it)))
                }
            }
            // The invite row opens the audience invite page (recordInviteAudience).
            memberAdapter.onInviteClick = { schemeHandler.matches(SchemeUrls.create("recordInviteAudience", false).build()) }
            // The record button: idle counts down and starts the room's recording, recording pauses it, paused resumes it.
            operatorArea.recordLayout.operatorBtn.setOnClickListener {
                val room = recordViewModel.roomState.value ?: return@setOnClickListener
                lifecycleScope.launch {
                    when (recordState) {
                        0 -> RecordCountdownSuspend(room, this@apply)
                        2 -> PauseRecordJob(room).invokeSuspend()
                        3 -> ResumeRecordJob(room).invokeSuspend()
                    }
                }
            }
        }
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        recordViewModel.roomState.observe(viewLifecycleOwner, UiStateObserver(this, 16))
    }

    override fun onResume() {
        super.onResume()
        if (pendingFlag) {
            pendingFlag = false
            enterRoom()
        }
    }

    /** A finished room (not the user's own): its finish page takes this page's place, or, not resumed, the room is entered again once it resumes. */
    fun reEnterAfterResume() {
        if (isResumed) {
            startFragmentAndDestroyCurrent(RemoteRecordFinishFragment())
        } else {
            pendingFlag = true
        }
    }

    fun requestRecordPermission() {
        audioPermissionRequester.request(Manifest.permission.RECORD_AUDIO)
    }

    override fun onRecordReady() {
        recordViewModel.roomScopeManager.startNewRecordIfNeeded(new = false)
    }

    fun showErrorTip(title: String, detail: String) {
        rootLayout.showError(title, detail, "退出") { popBackStack() }
    }

    /**
     * A room that ends (destroyed or an error) is left with an error tip; paused and resumed rooms
     * show their state on the operator area (2 recording, 3 paused).
     */
    fun onRoomEvent(room: RecordRoom, event: RoomEventType) {
        AppLoggers.logger.i(TAG, "onRoomEvent: $event")
        when {
            event == RoomEventType.destroyed || event.isError -> lifecycleScope.launch { handleRoomError(room) }
            event == RoomEventType.resume -> rootLayout.recordState = 2
            event == RoomEventType.paused -> rootLayout.recordState = 3
            event == RoomEventType.join -> rootLayout.showContent()
            else -> Unit
        }
    }

    /** The own member changed: kept, and the layout shows its role. */
    fun updateSelfMember(member: RoomMemberData, isSpeaker: Boolean, room: RecordRoom) {
        memberInfo = member
        rootLayout.roleType = member.roleType
    }

    /** Back asks first: the close sheet, checked in the room's context, leaves the room once confirmed. */
    override fun onBackPressed() {
        val room = recordViewModel.roomState.value ?: return super.onBackPressed()
        lifecycleScope.launch { withContext(room.roomScope.coroutineContext) { CloseRecordRoomCheckSuspend(rootLayout) } }
    }

    /** Leaves the room, and then the page, once the close sheet was confirmed. */
    fun onCloseRecordRoomSheetDismissed(sheet: CloseRecordRoomConfirmSheet) {
        if (sheet.action != BaseBottomSheet.SheetAction.Confirm) return
        lifecycleScope.launch {
            recordViewModel.roomScopeManager.exitRoomScope(recordViewModel.roomState.value, true)
            popBackStack()
        }
    }

    fun logRecordAction(action: Int, context: String = "", itemIds: String = "", itemType: Int = 0) {
        recordViewModel.reportAction(action, context, itemIds, itemType)
    }

    override fun onHandleSchemeLatestVisit() {
        storageSchemeLatestVisit()
    }

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * Shows the invitation to speak from the member inviterVid above the operator area. The
         * answer goes out through AnswerInvitePopupCallback, which also hides the popup.
         */
        suspend fun showInviteAnchor(fragment: RemoteRecorderFragment, room: RecordRoom, inviterVid: Long?) {
            val inviter = inviterVid?.let { fetchInviter(it) }
            fragment.rootLayout.answerInviteView.apply {
                bindInviter(inviter)
                resultListener = AnswerInvitePopupCallback(fragment, room, this)
                visibility = View.VISIBLE
            }
        }
    }
}
