package app.album2

import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.business.album.sheet.CopyRightAppealDialogBuilder
import com.tencent.wehear.service.MineService
import com.tencent.wehear.ui.dialog.AlbumRelatedDialog
import com.tencent.wehear.ui.dialog.WeHearBottomSheet
import app.cache.album.getAlbumVO
import app.central.CacheService
import app.util2.CommonUtils.Companion.runWithLoginScopeSuspend
import app.appScope
import com.qmuiteam.qmui.skin.QMUISkinManager
import kotlinx.coroutines.launch

fun WehearFragment.copyRightAppeal(albumId: String) {
    appScope.launch {
        runWithLoginScopeSuspend { scope ->
            val albumVo = scope.get<CacheService>().getAlbumVO(albumId) ?: return@runWithLoginScopeSuspend
            // Checked after the suspending cache lookup, because the fragment may have paused
            // meanwhile and requireContext below needs it attached; a null album also ends the
            // call with no dialog.
            if (!isResumed) return@runWithLoginScopeSuspend
            val dialogBuilder = CopyRightAppealDialogBuilder(requireContext(), albumVo.info.authorName)

            val commitAction =
                QMUIDialogAction(
                    context!!.resources.getString(R.string.commit_with_space),
                     AppealSubmitListener(dialogBuilder, this@copyRightAppeal, scope, albumId)
                ).apply {
                    // Starts disabled so an empty form cannot be submitted before the validity
                    // callback first reports true.
                    setEnabled(false)
                }

            // Set before the dialog is shown, so every validity change from the form toggles the
            // commit action.
            dialogBuilder.onInputValidChanged = {
                commitAction.setEnabled(it)
            }

            dialogBuilder.setTitle("版权申诉")
            dialogBuilder.setCancelable(true)
            dialogBuilder.addAction(R.string.cancel_with_space) { dialog, _ -> dialog.dismiss() }
                .addAction(commitAction)
                .setSkinManager(QMUISkinManager.defaultInstance(requireContext()))
            dialogBuilder
                .create(R.style.QMUI_Dialog)
                .show()
        }
    }
}

/**
 * 弹出音色选择弹窗
 */
fun WehearFragment.showChooseVoiceDialog(albumId: String, trackId: String?, playListId: String, playListType: String) {
    appScope.launch {
        runWithLoginScopeSuspend { scope ->
            if (!isResumed) return@runWithLoginScopeSuspend
            val mineService = scope.get<MineService>()
            // Reads the flow's current value once and hands it to the dialog.
            val ttsModel = mineService.ttsModelFlow.value
            WeHearBottomSheet.launch(
                schemeFrameViewModel, "toggleVoice"
            ) { schemeFrameViewModel, schemeParts ->
                AlbumRelatedDialog(requireContext(), schemeFrameViewModel, schemeParts, playListId, ttsModel).also {
                    // trackId may be null here and is passed through unchanged to the click
                    // action.
                    it.onVoiceItemClick = TtsModelSelectAction(it, mineService, albumId, playListId, playListType, trackId)
                }.show()
            }
        }
    }
}
