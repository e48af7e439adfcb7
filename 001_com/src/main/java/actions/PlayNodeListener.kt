package actions

import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.tencent.wehear.business.album.LyricsFragment
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode

/**
 * The lyrics popup's "play" item: closes the popup and the selection, then moves playback to the
 * start of the selected node, starting the player when it is paused.
 */
class PlayNodeListener(
    private val fragment: LyricsFragment,
    private val node: TrackSTTPosInfoNode
) : QMUIQuickAction.OnClickListener {
    override fun onClick(quickAction: QMUIQuickAction, action: QMUIQuickAction.Action, position: Int) {
        quickAction.dismiss()
        fragment.clearSelection()
        val connection = fragment.viewModel.audioServiceConnection
        connection.seekTo2(node.posInfo.msStart)
        if (!connection.isPlaying()) {
            connection.getTransportControls().play()
        }
    }
}
