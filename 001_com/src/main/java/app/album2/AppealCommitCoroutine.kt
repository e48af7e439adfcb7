package app.album2

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.service.AlbumLocalService
import app.recorder.ToastUtil
import org.koin.core.scope.Scope

suspend fun WehearFragment.appealCommit(scope: Scope,
                                        albumId: String,
                                        copyrightOwner: String,
                                        contactInfo: String,
                                        reason: String) {
    val loadingDialog = QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).create()
    loadingDialog.show()
    val service = scope.get<AlbumLocalService>()
    // Without a trackId argument the appeal is sent with an empty track id.
    val trackId = arguments?.getString("trackId") ?: ""
    // The gate key includes the album id, so appeal requests are grouped per album; the gated
    // call's result picks which toast is shown.
    val isSuccess = service.requestGate.runExclusive("appealAlbum-$albumId") {
        service.requestAlbumAppealAwait(albumId,
            trackId,
            copyrightOwner,
            contactInfo,
            reason)
    }
    loadingDialog.dismiss()
    if(isSuccess) {
        ToastUtil.show("提交成功，核实后我们会尽快联系你")
    } else {
        ToastUtil.show("举报失败，请稍后重试！")
    }
}
