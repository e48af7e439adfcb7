package actions

import album.share.shareSttText
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.tencent.wehear.business.album.LyricsFragment

/**
 * The lyrics popup's "share" item: closes the popup and the selection, then opens the track text
 * share sheet with the selected text.
 */
class ShareTextListener(
    private val fragment: LyricsFragment,
    private val selection: StringBuilder
) : QMUIQuickAction.OnClickListener {
    override fun onClick(quickAction: QMUIQuickAction, action: QMUIQuickAction.Action, position: Int) {
        quickAction.dismiss()
        fragment.clearSelection()
        fragment.shareSttText(fragment, fragment.viewModel.albumId, fragment.viewModel.trackId, selection.toString())
    }
}
