/*
 * Serves as the entry page for starting a recording, with one button for single recording and one
 * for multi recording. Each button first goes through checkRoomAndRun and then asks for
 * RECORD_AUDIO permission. When permission is granted, a loading dialog is shown, a room is made
 * sure of through the activity-shared RecordViewModel, and the recorder is opened by passing a
 * scheme URI to SchemeMatcher. The view model's roomId and the tipDialog field are shared by both
 * permission callbacks, the OpenRecorderEffect handler and onBackPressed, which leaves the room
 * scope.
 */
package com.tencent.wehear.business.recorder

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.arch.QMUIFragment.TransitionConfig
import com.qmuiteam.qmui.arch.effect.EffectHandler
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.wehear.arch.WehearFragment
import app.network.connectivity.NetworkConnectivity
import app.recorder.ToastUtil
import app.central.AppLoggers
import app.central.SchemeMatcher
import app.central.AccountManager
import widget.addBackButton
import app.scheme.SchemeUrls
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.wehear.ui.dialog.InterruptRecordByEnterRoomConfirmSheet
import com.tencent.weread.ds.hear.voip.local.localRoomOf
import app.di2.isCurrentUserInRoom
import app.voip.room.roomId
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import app.applicationScope
import kotlin.math.abs

class RecorderEntranceFragment : WehearFragment() {

    /**
     * The view model comes from the host activity's ViewModelStore and default factory through the
     * two provider classes below, so it is shared with the activity's other fragments and outlives
     * this one. Because the delegate is lazy, requireActivity runs only on first access, which
     * must come after the fragment is attached.
     */
    private val viewModelDelegate = createViewModelLazy(RecordViewModel::class, ViewModelStoreProvider(this), factoryProducer = ViewModelFactoryProvider(this))
    /**
     * Resolved from the Koin global context when the fragment is constructed; every navigation in
     * this page goes through its matches(uri).
     */
    private val schemeLauncher = GlobalContext.get().get<SchemeMatcher>()

    private val viewModel: RecordViewModel get() = viewModelDelegate.value

    /**
     * Registered in a property initializer so the launcher exists before the fragment is created,
     * as registerForActivityResult requires. After a grant, the invite-speaker scheme carries no
     * room id and relies on the room held by the view model.
     */
    private val multiRecordPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                tipDialog = QMUITipDialog.Builder(context).run {
                    setTipWord("加载中")
                    setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    create()
                }.also {
                    it.show()
                }
                lifecycleScope.launch {
                    try {
                        // A room is created only while roomId is blank, so a repeated grant reuses
                        // the existing room instead of creating a second one.
                        if (viewModel.roomId.isBlank()) {
                            viewModel.createRoom("${GlobalContext.get().get<AccountManager>().currentUser.value?.name}的录制房间")
                        }
                        val uri = SchemeUrls.create("recordInviteSpeaker", false).build()
                        schemeLauncher.matches(uri)
                    }catch (e: Throwable) {
                        AppLoggers.instance().e(TAG,"录制启动失败",e)
                        ToastUtil.show("发生错误，请重试")
                    }
                    // Placed after the try/catch so the loading dialog closes on both success and
                    // failure.
                    tipDialog?.dismiss()
                }
            } else {
                ToastUtil.show("无录制权限")
                // A denied permission ends the page, because this screen has nothing to offer
                // without the microphone.
                popBackStackAfterResume()
            }
        }

    /**
     * Follows the same permission flow as the multi launcher, but after a grant it branches on
     * whether the network is available at that moment.
     */
    private val singleRecordPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                tipDialog = QMUITipDialog.Builder(context).run {
                    setTipWord("加载中")
                    setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    create()
                }.also {
                    it.show()
                }
                if (NetworkConnectivity.getInstance(requireContext().applicationContext).currentState().available) {
                    lifecycleScope.launch {
                        try {
                            if (viewModel.roomId.isBlank()) {
                                viewModel.createRoom("${GlobalContext.get().get<AccountManager>().currentUser.value?.name}的录制房间")
                            }
                            // The online path passes the shared roomId and opens the recorder in a
                            // new task.
                            val uri = SchemeUrls.create("recorder", false).apply {
                                put("roomId", viewModel.roomId)
                                setNewTask(true)
                            }.build()
                            schemeLauncher.matches(uri)
                        }catch (e: Throwable) {
                            AppLoggers.instance().e(TAG,"录制启动失败",e)
                            ToastUtil.show("发生错误，请重试")
                        }
                        tipDialog?.dismiss()
                    }
                } else {
                    // The offline path creates a local room on every grant, whatever roomId holds,
                    // and identifies it with type 1 and the localId derived from
                    // localRoomOf(room.id()).
                    lifecycleScope.launch {
                        try {
                            val room = viewModel.createLocalRoom()
                            val uri = SchemeUrls.create("recorder", false).apply {
                                setNewTask(true)
                                put("type", 1)
                                put("id", localRoomOf(room.id()).localId)
                            }.build()
                            schemeLauncher.matches(uri)
                        }catch (e: Throwable) {
                            AppLoggers.instance().e(TAG,"无网录制失败",e)
                            ToastUtil.show("发生错误，请重试")
                        }
                        tipDialog?.dismiss()
                    }
                }
            } else {
                ToastUtil.show("无录制权限")
                popBackStackAfterResume()
            }
        }

    /**
     * Replaced on each granted permission and dismissed from the coroutine and from onDestroyView;
     * it stays null until the first grant.
     */
    private var tipDialog: QMUITipDialog? = null

    override fun dragViewMoveAction(): SwipeBackLayout.ViewMoveAction {
        return SwipeBackLayout.MOVE_VIEW_TOP_TO_BOTTOM
    }

    override fun getDragDirection(
        swipeBackLayout: SwipeBackLayout,
        viewMoveAction: SwipeBackLayout.ViewMoveAction,
        startX: Float,
        startY: Float,
        dx: Float,
        dy: Float,
        slop: Float,
    ): Int {
        // a mostly downward drag closes the page
        if (dy > abs(dx) && dy > slop) {
            // For example, dx = 5, dy = 20 and slop = 8 return 3, while dx = 30 and dy = 20 fall
            // through to the default handling.
            return 3
        }
        return super.getDragDirection(swipeBackLayout, viewMoveAction, startX, startY, dx, dy, slop)
    }

    override fun onFetchTransitionConfig(): TransitionConfig {
        return TransitionConfig(
            2130837534,
            2130837542,
            2130837542,
            2130837538,
            2130772036,
            2130772032
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The room scope is left only if this page created or reused a room. The exit runs in
        // applicationScope so it can finish after this fragment is gone.
        if (viewModel.roomId.isNotBlank()) {
            applicationScope().launch {
                viewModel.roomScopeManager.exitRoomScope(viewModel.roomState.value, false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the user is already speaking in a room, the page shows a toast and closes itself
        // instead of offering recording.
        if (viewModel.roomScopeManager.roomScopeState.value?.isCurrentUserInRoom() == true) {
            ToastUtil.show("当前正在开麦中")
            popBackStackAfterResume()
        }
        registerEffect(this, object : EffectHandler<OpenRecorderEffect>() {
            override fun handleEffect(newEffect: OpenRecorderEffect) {
                // If there is no view, nothing is scheduled. The 250 ms delay and the isStateSaved
                // check keep navigation from starting after the state has been saved; the recorder
                // URI is marked with type 2.
                view?.postDelayed({
                    if (!isStateSaved) {
                        val uri = SchemeUrls.create("recorder", false).apply {
                            put("roomId", viewModel.roomId)
                            setNewTask(true)
                            put("type", 2)
                        }.build()
                        schemeLauncher.matches(uri)
                    }
                }, 250)
            }

            // Accepts every OpenRecorderEffect, with no filtering.
            override fun shouldHandleEffect(newEffect: OpenRecorderEffect): Boolean {
                return true
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes a loading dialog that is still showing, so it does not outlive the view it
        // belongs to.
        tipDialog?.dismiss()
    }

    override fun onCreateView(): View {
        val component = RecorderEntranceComponent(requireContext())
        component.topBar.addBackButton("1").onClick {
            popBackStack()
        }
        component.topBar.setTitle("开麦")
        component.singeRecordEntrance.onClick {
            checkRoomAndRun {
                singleRecordPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            }
        }
        component.mutiRecordEntrance.onClick {
            checkRoomAndRun {
                // Multi recording checks the network before asking for permission, whereas single
                // recording checks it only after permission is granted and falls back to a local
                // room.
                if (!NetworkConnectivity.getInstance(component.context.applicationContext).currentState().available) {
                    ToastUtil.show("无网络连接")
                } else {
                    multiRecordPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                }
            }
        }
        return component
    }

    // Runs the block directly, or after the user confirms leaving another room that is in a call.
    private fun checkRoomAndRun(block: () -> Unit) {
        val roomState = viewModel.roomScopeManager.roomScopeState.value
        if (roomState != null && roomState.isCurrentUserInRoom()) {
            val currentRoomId = roomState.roomScope.roomId
            // The confirm sheet appears only when the user is in a room different from the view
            // model's room; for the same room the block runs directly. Once the sheet is
            // dismissed, Confirm runs the block and any other outcome closes the page.
            if (currentRoomId != viewModel.roomId) {
                val sheet = InterruptRecordByEnterRoomConfirmSheet(requireContext(), schemeFrameViewModel)
                sheet.setOnDismissListener {
                    if (sheet.action == BaseBottomSheet.SheetAction.Confirm) {
                        block()
                    } else {
                        popBackStackAfterResume()
                    }
                }
                sheet.show()
                return
            }
        }
        block()
    }

    /**
     * Supplies the activity's store to createViewModelLazy; it throws if called while the fragment
     * is not attached.
     */
    private class ViewModelStoreProvider(private val fragment: Fragment): Function0<ViewModelStore> {
        override fun invoke(): ViewModelStore {
            return fragment.requireActivity().viewModelStore
        }
    }

    /**
     * Supplies the activity's default factory, paired with the activity store above so
     * RecordViewModel is built and kept at activity scope.
     */
    private class ViewModelFactoryProvider(private val fragment: Fragment): Function0<ViewModelProvider.Factory> {
        override fun invoke(): ViewModelProvider.Factory {
            return fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
