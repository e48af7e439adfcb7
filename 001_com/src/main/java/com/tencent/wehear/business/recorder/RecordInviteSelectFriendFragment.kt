/*
 * Shows a React Native page where the user picks friends to invite as speakers in the current
 * recording room, or shares an invite to WeChat instead. It reads room id, privacy and current
 * speakers from the activity-scoped RecordViewModel to build the page's initial props, so it
 * relies on its host activity owning that model. JS events drive the two paths: selected vids go
 * through inviteSpeakers in a coroutine behind a loading dialog, then are reported before the page
 * pops. The share path uses a lazily built, cached RecordShareHandler and then logs the invite.
 * Other events go to the superclass.
 */
package com.tencent.wehear.business.recorder

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import app.central.AccountManager
import app.central.AppLoggers
import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.wehear.R
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.module.share.RecordShareHandler
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.RNModule
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.ext.getArraySafe
import com.tencent.wehear.reactnative.ext.getMapSafe
import com.tencent.wehear.reactnative.fragments.InitProps
import com.tencent.wehear.reactnative.fragments.NativeProps
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import app.recorder.reportAction
import app.recorder.buildShareQuery
import app.recorder.ToastUtil.toast
import app.voip.room.RoomRole
import app.voip.room.roomConfig
import app.voip.room.roomId
import androidx.lifecycle.lifecycleScope

class RecordInviteSelectFriendFragment : SimpleReactFragment() {

    /**
     * Scoped to the hosting activity, so invites and room state act on the same instance the other
     * recorder pages use.
     */
    private val viewModel by activityViewModels<RecordViewModel>()

    override val rnModule: RNModule by lazy { Constants.RNRecordSpeakerInviteList }

    override val nativeProps by lazy {
        Bundle().apply {
            putString("title", "邀请朋友来开麦")
        }.let {
            NativeProps(it).applyDefaultProps(rnModule)
        }
    }

    override val initProps by lazy {
        Bundle().apply {
            // Read only once, when the lazy props are first built; if there is no room state yet,
            // the bundle carries none of the room keys.
            val roomState = viewModel.roomState.value
            if (roomState != null) {
                putString("roomId", roomState.roomScope.roomId)
                putBoolean("isPrivate", roomState.roomScope.roomConfig.isPrivate)
                // Example: speakers with vids 11 and 22 give "11,22"; a missing member list gives
                // "".
                val vids = roomState.memberListLiveData.value?.speaker?.joinToString(",") { it.user.vid.toString() } ?: ""

                putString("invitedVids", vids)
            }
        }.let {
            InitProps(it)
        }
    }

    override fun onFetchTransitionConfig(): QMUIFragment.TransitionConfig = QMUIFragment.TransitionConfig(
        R.animator.slide_in_bottom,
        R.animator.slide_still,
        R.animator.slide_still,
        R.animator.slide_out_bottom,
        R.anim.slide_still,
        R.anim.slide_out_bottom,
    )

    override fun dragViewMoveAction(): SwipeBackLayout.ViewMoveAction = SwipeBackLayout.MOVE_VIEW_TOP_TO_BOTTOM

    override fun getRootViewInsetsType(): Int {
        return 0
    }

    private var shareHandler: RecordShareHandler? = null

    override fun onHandleJSEvent(jsEvent: RNJSEvent) {
        when (jsEvent.eventName) {
            "RecordInviteSpeakerFriends" -> {
                // Missing data or vids ends handling quietly, before any dialog is shown.
                val data = jsEvent.params.getMapSafe("data") ?: return
                val friends = data.getArraySafe("vids") ?: return
                // Example: JS numbers come back via getDouble, so [11.0, 22.0, 11.0] becomes {11,
                // 22}; the set drops repeated vids and keeps selection order.
                val set = LinkedHashSet<Long>()
                for (i in 0 until friends.size()) {
                    set.add(friends.getDouble(i).toLong())
                }

                val progressDialog = QMUITipDialog.Builder(context)
                    .setTipWord("加载中")
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .create()
                progressDialog.show()
                // Runs in the fragment's lifecycleScope, so the work is cancelled with the
                // fragment.
                lifecycleScope.launch {
                    // A throw from any step skips the rest, so the report and popBackStack only
                    // happen after inviteSpeakers returns; failures are logged and toasted.
                    runCatching {
                        viewModel.inviteSpeakers(set)
                        viewModel.reportAction(
                            5,
                            schemeInfo.source,
                            set.joinToString(","),
                            10
                        )
                        popBackStack()
                    }.onFailure {
                        AppLoggers.defaultLogger.e(TAG, "邀请失败", it)
                        toast("发送邀请失败，请重试")
                    }

                    // Placed after runCatching so the dialog closes on both success and failure.
                    progressDialog.dismiss()
                }
            }
            "RecordInviteSpeakerFromFriends" -> {
                val context = context ?: return
                // The handler is built once, only when room state and a logged-in user exist, and
                // is then cached; otherwise sh stays null, no share happens, yet both reports
                // below still run.
                var sh = shareHandler
                if (sh == null && viewModel.roomState.value != null) {
                    val user = GlobalContext.get().get<AccountManager>().getUserLiveData().value
                    if (user != null) {
                        sh = RecordShareHandler(
                            this,
                            viewModel,
                            context,
                            user,
                            RoomRole.anchor,
                            schemeInfo.source
                        ).also {
                            shareHandler = it
                        }
                    }
                }
                sh?.shareWebPageToWX(true)
                viewModel.reportAction(5, schemeInfo.source, "", 1)
                // Report the share invite with its tracking query
                val model = viewModel
                val roomId = model.getRoomId()
                val senderVid = model.getUserService().getUserId()
                // Example: room "r1" and sender 7 end the query with
                // utm_term=r1&utm_content=room&senderVid=7.
                LogCollect.logRoomInviteReport(
                    model.getRoomId(),
                    3,
                    2,
                    -1L,
                    "utm_source=recorder&utm_campaign=${model.buildShareQuery()}&utm_term=$roomId&utm_content=room&senderVid=$senderVid"
                )
            }
            else -> super.onHandleJSEvent(jsEvent)
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
