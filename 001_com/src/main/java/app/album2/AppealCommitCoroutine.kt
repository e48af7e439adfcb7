package app.album2

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.service.AlbumLocalService
import app.recorder.ToastUtil
import org.koin.core.scope.Scope
import app.service.coroutine.AlbumAppealJob

suspend fun WehearFragment.appealCommit(scope: Scope,
                                        albumId: String,
                                        copyrightOwner: String,
                                        contactInfo: String,
                                        reason: String) {
    val loadingDialog = QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).create()
    loadingDialog.show()
    val service = scope.get<AlbumLocalService>()
    // Falls back to an empty string when the fragment has no arguments or no trackId entry.
    val trackId = arguments?.getString("trackId") ?: ""
    // The gate key includes the album id, so each album gets its own key.
    val isSuccess = try { service.requestGate.joinPreviousOrRun("appealAlbum-$albumId") {
        AlbumAppealJob(service, albumId,
            trackId,
            copyrightOwner,
            contactInfo,
            reason).run()
    }
    } finally {
        // Runs even if the job throws, so the tip never stays on screen; the exception then
        // propagates and no toast is shown.
        loadingDialog.dismiss()
    }
    if(isSuccess) {
        ToastUtil.show("提交成功，核实后我们会尽快联系你")
    } else {
        ToastUtil.show("举报失败，请稍后重试！")
    }
}

/** The form the appeal dialog's Java listener launches; the last argument is unused. */
class AppealCommitCoroutine(
    private val fragment: WehearFragment,
    private val scope: Scope,
    private val albumId: String,
    private val copyrightOwner: String,
    private val contactInfo: String,
    private val reason: String,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The coroutine scope argument is ignored; all state comes from the constructor.
     */
    override suspend fun invoke(p1: kotlinx.coroutines.CoroutineScope) =
        fragment.appealCommit(scope, albumId, copyrightOwner, contactInfo, reason)
}
