/*
 * Begins deleting offline albums. It dismisses any earlier tip dialog and shows a new loading
 * dialog, keeping it on the fragment. It then launches DeleteOfflineCoroutine in the fragment's
 * lifecycle scope.
 */
package com.tencent.wehear.business.home.subscribe

import androidx.lifecycle.lifecycleScope
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.weread.ds.hear.track.album.AlbumTO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ClearOfflineCoroutine(
    private val fragment: SubscribeFragment,
    private val layout: SubscribeLayout,
    private val albums: List<AlbumTO>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        fragment.tipDialog?.dismiss()

        val tipDialog = QMUITipDialog.Builder(layout.getContext())
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .create(false)
        tipDialog.show()
        // Kept on the fragment so DeleteOfflineCoroutine can dismiss this dialog when deletion
        // ends.
        fragment.tipDialog = tipDialog

        fragment.lifecycleScope.launch(block = DeleteOfflineCoroutine(fragment, albums))
    }
}
