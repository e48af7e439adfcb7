/*
 * For a file whose name ends in .pcm, returns one play action that calls onPlayRequest with that
 * file; any other file gets an empty list.
 */
package app.bonus

import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.tencent.wehear.R
import java.io.File

object PcmPlayMenuFactory : (File) -> List<QMUIQuickAction.Action> {
    override fun invoke(file: File): List<QMUIQuickAction.Action> {
        return if (file.name.endsWith(".pcm")) listOf(QMUIQuickAction.Action().apply {
            icon(R.drawable.icon_popup_play)
            text("播放")
            onClick { _, _, _ -> onPlayRequest(file) }
        }) else emptyList()
    }
}
