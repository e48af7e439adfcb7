package listeners

import android.content.Context
import android.content.res.Resources
import android.view.View
import com.tencent.wehear.ui.dialog.AlbumShareHeaderView
import com.tencent.wehear.ui.dialog.AlbumShareOptionView
import skin.ThemeApplyListener

/**
 * Skin callback of the album share views, set as their R.id.qmui_skin_apply_listener tag and
 * routed by kind: 0 redraws the header card, 1 rebuilds the option tabs so they take the new
 * skin's colours.
 */
class SkinApplyListener(val target: Any, val context: Context, val kind: Int) : ThemeApplyListener {

    override fun onApply(view: View, skinIndex: Int, theme: Resources.Theme) {
        when (kind) {
            0 -> (target as AlbumShareHeaderView).invalidate()
            1 -> (target as AlbumShareOptionView).optionContainer.notifyDataChanged()
        }
    }
}
